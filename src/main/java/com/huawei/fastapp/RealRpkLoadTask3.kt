/*
 * Runs the post-check stage of an rpk load. intercept takes the chain's LoadRequest through gate
 * checks for grade restriction, minimum platform version and H5 package mode, then loads dynamic
 * modules, updates the shortcut, copies loader fields onto the app info and may wait for the start
 * page's sub-package. It can then block its thread on a CountDownLatch twice, once for a protocol
 * dialog shown on the UI thread and once for a game anti-addiction check. A failed step returns
 * without proceeding, so later interceptors never run; only when all steps pass does proceedChain
 * forward the request and queue whitelist update checks.
 */
package com.huawei.fastapp

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import com.huawei.fastapp.app.BaseLoaderActivity
import com.huawei.fastapp.app.shortcut.ShortcutUtils
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickapp.framework.QAEnvironment
import com.huawei.quickapp.framework.bridge.QABridgeManager
import java.util.concurrent.CountDownLatch

private const val TAG_LOG = "RealRpkLoadTask"
private const val TAG_UPDATE = "RpkUpdateTask"

/**
 * When the protocol dialog is needed, intercept posts it to the UI thread and blocks on a latch
 * until a button is pressed, so intercept has to run off the main thread.
 */
class RealRpkLoadTask3 : Interceptor2 {
    override fun intercept(chain: Interceptor2.Chain) {
        FastLogUtils.iF(TAG_LOG, "post check interceptor start.")
        val loadRequest = chain.request()
        // A request cancelled by an earlier stage stops here without any callback; cancellation is
        // checked again after the sub-package wait.
        if (loadRequest.cancelled) {
            FastLogUtils.iF(TAG_LOG, "post check, task is terminate.")
            return
        }
        // rpkName is used here as a stage marker; it is overwritten with "startAntiGame" before
        // the anti-addiction step.
        loadRequest.rpkName = "postCheck"
        // Both rpkInfo and rpkPackage must have been set by earlier stages; the !! operators throw
        // NullPointerException otherwise.
        val loaderInfo = loadRequest.rpkInfo!!
        val callback = loadRequest.rpkPackage!!
        val appInfo = loaderInfo.getAppInfo()
        // Open status 11 is appended before the null check, so it is recorded even when a missing
        // app info ends the chain without a callback.
        loaderInfo.appendOpenStatus(11)
        if (appInfo == null) {
            return
        }
        // The display theme is updated only for BaseLoaderActivity contexts, using the app type
        // and minimum platform version.
        if (loadRequest.context is BaseLoaderActivity) {
            DisplayThemeUtil.updateDisplayTheme(
                loadRequest.context, loaderInfo.getAppInfo().getAppType(),
                loaderInfo.getAppInfo().getMinPlatformVersion()
            )
        }
        // Gates run in a fixed order: grade restriction, then platform version, then H5 mode; the
        // first failure stops the chain and the later checks are skipped.
        if (!checkGradeRestrict(loadRequest)) {
            FastLogUtils.eF(TAG_LOG, "check grade restrict failed in post check.")
            return
        }
        if (!checkMiniPlatform(appInfo, callback)) {
            FastLogUtils.eF(TAG_LOG, "check mini platform failed in post check.")
            return
        }
        if (!checkH5Mode(loaderInfo, callback)) {
            FastLogUtils.eF(TAG_LOG, "check h5 mode failed in post check.")
            return
        }
        // Dynamic modules for the app's declared features are loaded before the shortcut update
        // and the log-level change.
        trackAppLoad(appInfo)
        updateShortcut(loadRequest)
        // The log level is applied on the bridge thread through post, so it takes effect
        // asynchronously, and is skipped when the app has no config.
        if (appInfo.getConfig() != null) {
            QABridgeManager.getInstance().post(
                Runnable
                {
                    setLogLevel(
                        appInfo.getConfig()
                            .logLevel
                    )
                })
        }
        // Source, shortcut flag and league app id are copied from the loader info onto appInfo;
        // the league id is copied again after the possible lookup below.
        appInfo.setSource(loaderInfo.getSource())
        appInfo.setNeedShortcut(loaderInfo.getNeedShortcut())
        appInfo.setLeagueAppId(loaderInfo.getLeagueAppId())
        // loadSubPackage may block until the start page's sub-package is ready, which is why
        // cancellation is rechecked right after it.
        loadSubPackage(loadRequest, loaderInfo, appInfo)
        checkEntryInSubPackages(appInfo)
        if (loadRequest.cancelled) {
            FastLogUtils.iF(TAG_LOG, "Task is terminate, do not load.")
            return
        }

        if (needShowRpkProtocol(loadRequest)) {
            val agreed = waitForRpkProtocol(loadRequest)
            // agreementShown is set to true whenever the dialog path was taken, whether or not the
            // user agreed.
            StartupTimer.agreementShown = true
            if (!agreed) {
                return
            }
        } else {
            StartupTimer.agreementShown = false
        }
        // Anti-addiction handling starts only when isGame is nonzero and GameSettingsHelper
        // supports it for this package.
        if (loaderInfo.isGame != 0 && GameSettingsHelper.isAntiAddictionSupported(appInfo.packageName))
        {
            // 请求防沉迷
            loadRequest.rpkName = "startAntiGame"
            // isGame -1, or 1 with an empty league app id, triggers a lookup that may replace both
            // values on loaderInfo, so they are copied to appInfo only afterwards.
            if (loaderInfo.isGame == -1 || (loaderInfo.isGame == 1 && TextUtils.isEmpty(
                    loaderInfo.getLeagueAppId()
                ))
            ) {
                queryLeagueAppId(
                    loadRequest.context!!, loaderInfo,
                    loaderInfo.getPackageName()
                )
            }
            appInfo.setGame(loaderInfo.isGame)
            appInfo.setLeagueAppId(loaderInfo.getLeagueAppId())
            // If isGame is still 0 or -1 after the lookup, no anti-addiction wait is done and the
            // chain proceeds.
            if (loaderInfo.isGame == 0 || loaderInfo.isGame == -1) {
                FastLogUtils.iF(TAG_LOG, "Not game. do not need to start anti.")
            } else {
                FastLogUtils.iF(TAG_LOG, "is game.")
                // waitForAntiAddiction reports its own failure through the listener, so this only
                // stops the chain.
                if (!waitForAntiAddiction(loadRequest.context!!, loadRequest, loaderInfo)) {
                    return
                }
            }
        } else {
            FastLogUtils.iF(TAG_LOG, "not support anti addiction.")
        }
        proceedChain(chain)
    }

    /**
     * Passes the request's context and loader info to ShortcutUtils, which decides whether a
     * shortcut is added.
     */
    fun updateShortcut(request: LoadRequest) {
        ShortcutUtils.addPwaShortcutIfNeeded(
            request.context,
            request.rpkInfo
        )
    }

    /**
     * Returns true to let the load continue and false only when the primary hook reports the
     * package as not launchable. A missing rpkInfo passes without touching subReady; no hook, or
     * no check needed, passes with subReady false. On failure a gradeRestriction startup action is
     * dispatched and subReady is set to true, but no listener callback is made, so the caller just
     * stops.
     */
    fun checkGradeRestrict(loadRequest: LoadRequest): Boolean {
        val context = loadRequest.context
        val loaderInfo = loadRequest.rpkInfo
        if (loaderInfo == null) {
            return true
        }
        val hook = HookManager.getInstance().primaryHook
        if (hook == null || !loaderInfo.isNeedCheck()) {
            loadRequest.subReady = false
            return true
        }
        FastLogUtils.iF(TAG_LOG, "grade after check start.")
        val gradeInfo = FastAppUri()
        gradeInfo.loaderInfo = loaderInfo
        // The loader's package name falls back to the request's appInfo and stays null if neither
        // has one.
        var packageName = loaderInfo.getPackageName()
        if (packageName == null) {
            val appInfo = loadRequest.appInfo
            packageName = if (appInfo != null) appInfo.packageName else null
        }
        gradeInfo.packageName = packageName
        val isLaunchable = hook.checkLaunchable(gradeInfo, context)
        if (!isLaunchable) {
            FastLogUtils.iF(TAG_LOG, "grade after check failed.")
            val bean = StartupActionBean.StartupActionBeanBuilder()
                .setPackageName(loaderInfo.getPackageName())
                .setEvent("gradeRestriction")
                .setType(loaderInfo.isGame)
                .setOpenType(loadRequest.sourceTag)
                .setForceUpdate(loaderInfo.isForceUpdate())
                .setStatus(loaderInfo.getOpenStatus().toString())
                .setVirtualPackageName(loaderInfo.getVirtualPackageName())
                .build()
            ReviewBackGuard.dispatchAction(bean)
            loadRequest.subReady = true
            return false
        }
        loadRequest.subReady = false
        return true
    }

    /**
     * Only packages that ProcessUtils identifies as H5-generated are checked, and they pass only
     * with processMode "fixed". Any other mode reports onLoadFailed with code 10 and returns
     * false; every other package passes.
     */
    fun checkH5Mode(loaderInfo: LoaderInfo, callback: RpkLoadListener): Boolean {
        val appInfo: AppInfo2 = loaderInfo.getAppInfo()
        var packageName = loaderInfo.getPackageName()
        if (packageName == null) {
            packageName = appInfo.packageName
        }

        if (ProcessUtils.isH5GeneratedPackage(packageName)) {
            val processMode = appInfo.processMode
            if (!TextUtils.isEmpty(processMode) && "fixed" == processMode) {
                return true
            }
            callback.onLoadFailed(packageName, 10)
            return false
        }

        return true
    }

    /**
     * Fails when the app needs a newer platform than the runtime, reporting onError with code 9;
     * for example a minimum of 1100 against a platform code of 1080 fails, while equal values
     * pass.
     */
    fun checkMiniPlatform(appInfo: AppInfo2, callback: RpkLoadListener): Boolean {
        if (appInfo.getMinPlatformVersion() > AppContext.getInstance().versionInfo.getPlatformVersionCode()) {
            callback.onError(9, appInfo, "platform check failed.")
            return false
        }
        return true
    }

    /**
     * Loads the dynamic API modules listed in the app's feature field.
     */
    fun trackAppLoad(appInfo: AppInfo2) {
        ApiRegistry.loadDynamicModules(appInfo.feature)
    }

    /**
     * Maps a page URI to the key of the sub-package holding it, or to "base". Empty or "/" URIs,
     * the router entry and absolute paths without a resolvable page name stay in base. Absolute
     * paths are first resolved to a page name; other URIs are matched as given. The first
     * sub-package whose value is a prefix wins, in map iteration order; e.g. with {"pkgA" ->
     * "PageA"}, "PageA/detail" yields "pkgA".
     */
    fun resolveSubPackageName(
        info: AppInfo2,
        pageUri: String
    ): String {
        var subPackageName = "base"
        if (TextUtils.isEmpty(pageUri) || "/" == pageUri) {
            return subPackageName
        }
        if (pageUri.startsWith("/")) {
            val pageInfo = PageInfoFactory.getPageByPath(info, pageUri)
            if (pageInfo == null || pageInfo.name == null) {
                return subPackageName
            }
            val entry = info.getRouter().getEntry()
            // The entry page stays in base even if its name also matches a sub-package prefix.
            if (pageInfo.name == entry) {
                return subPackageName
            }
            for ((key, value) in info.getSubPackages()) {
                if (pageInfo.name.startsWith(value)) {
                    subPackageName = key
                    break
                }
            }
        } else {
            if (pageUri == info.getRouter().getEntry()) {
                return subPackageName
            }
            for ((key, value) in info.getSubPackages()) {
                if (pageUri.startsWith(value)) {
                    subPackageName = key
                    break
                }
            }
        }
        return subPackageName
    }

    /**
     * Waits for the start page's sub-package unless running as ApkLoader, appInfo or the page URI
     * is missing, or the request is already ready; pages that resolve to base need no wait.
     */
    fun loadSubPackage(
        request: LoadRequest, loaderInfo: LoaderInfo,
        appInfo: AppInfo2?
    ) {
        if (QAEnvironment.isApkLoader()) {
            return
        }
        if (appInfo == null) {
            return
        }
        var pageUri: String? = loaderInfo.getPageUri()
        if (pageUri == null) {
            return
        }
        if (request.ready) {
            return
        }
        pageUri = loaderInfo.getPageUri()
        val packageName = resolveSubPackageName(appInfo, pageUri!!)
        if (!TextUtils.isEmpty(packageName) && (("base" == packageName) == false)) {
            val result = request.waitSubPackageIfNotReady(appInfo, packageName)
        }
    }

    /**
     * The dialog is needed only for a deep-link start whose URL exists and lacks __agr__=1, on a
     * non-home page, on the first open of the package, and only if RpkProtocolDialog also requires
     * it; each failed condition returns false.
     */
    fun needShowRpkProtocol(request: LoadRequest): Boolean {
        val startType = StartInfo.INSTANCE.startType
        FastLogUtils.iF(TAG_LOG, "needShowRpkProtocol() type: $startType")
        // 不是通过deeplink进入, 不需要展示
        if ("Deeplink" != startType) {
            FastLogUtils.iF(TAG_LOG, "needShowRpkProtocol() is not deeplink")
            return false
        }

        val url = StartInfo.INSTANCE.startUrl
        if (url == null) {
            FastLogUtils.iF(TAG_LOG, "needShowRpkProtocol() has not url")
            return false
        }

        // Uri.getQueryParameter throws UnsupportedOperationException for non-hierarchical URIs;
        // such URLs skip the dialog.
        try {
            val value = Uri.parse(url).getQueryParameter("__agr__")
            if (value != null && value.equals("1")) {
                FastLogUtils.iF(TAG_LOG, "needShowRpkProtocol() has not param")
                return false
            }
        } catch (exception: UnsupportedOperationException) {
            // 特殊的解析url触发了异常
            FastLogUtils.iF(TAG_UPDATE, "getQueryParameter throw exception")
            return false
        }

        val pageUri = request.rpkInfo?.pageUri
        // The home page is compared as "/" plus the router entry, case-sensitively; e.g. entry
        // "Home" makes "/Home" the home page but not "/home".
        val homePageUri = "/" + request.rpkInfo?.appInfo?.router?.entry

        // 是启动首页，不需要展示
        if (TextUtils.isEmpty(pageUri) || "/" == pageUri || pageUri?.equals(
                homePageUri,
                false
            ) == true
        ) {
            FastLogUtils.iF(TAG_LOG, "needShowRpkProtocol() is home page")
            return false
        }

        // Existing fingerprint info for the package marks a repeat open.
        val fingerInfo =
            FingerPrintUtils.queryPackageInfo(
                request.context,
                request.appInfo?.packageName
            )
        // 非首次进入不需要展示
        if (fingerInfo != null && !fingerInfo.isEmpty()) {
            FastLogUtils.iF(TAG_LOG, "needShowRpkProtocol() is not first open")
            return false
        }
        return RpkProtocolDialog.isNeedShowProtocol()
    }

    /**
     * Forwards the request first; the country and whitelist update checks are queued on a
     * background executor only after proceed returns, and do not hold up the chain.
     */
    fun proceedChain(chain: Interceptor2.Chain) {
        chain.proceed(chain.request())
        ThreadPools2.getExecutor().submit(Runnable {
            WhiteListUpdater.checkSupportCountryUpdate(chain.request().context, false)
            WhiteListUpdater.checkWhitelistUpdate(chain.request().context,
                false, null)
        })
    }

    /**
     * Only in ApkLoader mode, warns the IDE once for every sub-package prefix the router entry
     * starts with.
     */
    fun checkEntryInSubPackages(appInfo: AppInfo2) {
        if (!QAEnvironment.isApkLoader()) {
            FastLogUtils.iF(TAG_LOG, "only ApkLoader prompt cp")
            return
        }
        val entry = appInfo.getRouter().getEntry()
        if (entry == null) {
            FastLogUtils.eF(TAG_LOG, "entry is null")
            return
        }
        val subPackages = appInfo.getSubPackages()
        for ((_, value) in subPackages) {
            if (entry.startsWith(value)) {
                FastLogUtils.print2Ide(Log.WARN, "entry should not be placed in the subpackages.")
            }
        }
    }

    /**
     * Looks up stored rpk info and, unless it is missing or has state 1, overwrites isGame and the
     * league app id on loaderInfo.
     */
    fun queryLeagueAppId(
        context: Context,
        loaderInfo: LoaderInfo,
        packageName: String
    ) {
        val info = RpkInfoManager.getInstance()
            .openRpkInfo(packageName, context, true)
        FastLogUtils.iF(TAG_LOG, "queryLeagueAppId, packageName =$packageName")
        if (info != null) {
            FastLogUtils.iF(TAG_LOG, "queryLeagueAppId return state " + info.state)
            if (info.state == 1) {
                FastLogUtils.iF(TAG_LOG, "app Is InValid")
            } else {
                loaderInfo.setIsGame(info.getIsGame())
                loaderInfo.setLeagueAppId(info.getLeagueAppId())
            }
        }
    }

    /**
     * The JS log level is set first in every case; the V8 sandbox gets the level only if it
     * exists, and a RemoteException there is logged while the JS level stays applied.
     */
    fun setLogLevel(level: String) {
        QAEnvironment.setJSLogLevel(level)
        val sandbox: HbsV8Sandbox = QABridgeManager.getInstance().hbsV8Sandbox ?: return
        try {
            sandbox.setLogLevel(level)
        } catch (e: RemoteException) {
            FastLogUtils.eF(TAG_LOG, "hbsV8Sandbox.setLogLevel RemoteException")
        }
    }

    /**
     * Returns true at once for non-Activity contexts. Otherwise it starts the game check and
     * blocks on the request's readyLatch until the listener calls onContinue or onBreak. A break
     * reports onError with code 34 and the break status, an interrupted wait reports onLoadFailed
     * with code 35, and both return false.
     */
    fun waitForAntiAddiction(
        context: Context, loadRequest: LoadRequest,
        loaderInfo: LoaderInfo
    ): Boolean {
        if (context is Activity) {
            try {
                // isContinue and status are captured locals written by the listener callbacks and
                // read after the latch is released.
                var isContinue = false
                var status: GameSettingsHelper.BreakStatus? = null
                val latch: CountDownLatch? = loadRequest.readyLatch
                GameSettingsHelper
                    .beforeStartGame(context, loaderInfo.packageName, object : GameSettingsHelper.AntiAddictionListener {
                        override fun onContinue() {
                            FastLogUtils.iF(TAG_LOG, "end to wait game countdown continue.")
                            isContinue = true
                            latch?.countDown()
                        }

                        override fun onBreak(mession: String, code: Int) {
                            FastLogUtils.eF(
                                TAG_LOG,
                                "end wait. Anti_addiction onBreak s = $mession,i = $code"
                            )
                            isContinue = false
                            status = GameSettingsHelper.BreakStatus(code, mession)
                            latch?.countDown()
                        }
                    })
                FastLogUtils.iF(TAG_LOG, "start to wait game countdown latch.")
                latch?.await()
                if (!isContinue) {
                    val callback = loadRequest.rpkPackage
                    callback?.onError(34, status, "Anti_addiction onBreak")
                    return false
                }
            } catch (e: InterruptedException) {
                FastLogUtils.eF(TAG_LOG, "Anti_addiction beforeStartGame await interrupted ")
                val callback = loadRequest.rpkPackage
                callback?.onLoadFailed(loaderInfo.packageName, 35)
                return false
            }
        }
        return true
    }

    /**
     * Returns true, continuing without a dialog, when the context is not an Activity or no privacy
     * URL is found in the share data or, failing that, in the stored rpk info. Otherwise it shows
     * the dialog on the UI thread and blocks on a one-count latch until a button is pressed.
     */
    fun waitForRpkProtocol(request: LoadRequest): Boolean {
        val context = request.context
        if (context == null) {
            FastLogUtils.eF(TAG_LOG, "context is null")
            return true
        }
        val activityContext = request.context
        if (activityContext !is Activity) {
            FastLogUtils.eF(TAG_LOG, "context is not activity")
            return true
        }
        var url = request.shareData?.privacyUrl
        val packageName = request.appInfo?.packageName
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.eF(TAG_LOG, "privacy url is empty")
            if (TextUtils.isEmpty(packageName)) {
                FastLogUtils.eF(TAG_LOG, "packageName is empty")
                return true
            }
            url = RpkInfoManager.getInstance()
                .loadRpkInfo(packageName, null, request.context, true)?.privacyUrl
            if (TextUtils.isEmpty(url)) {
                FastLogUtils.eF(TAG_LOG, "privacy url is empty again")
                return true
            }
        }
        try {
            val privacyUrl: String = url as String

            var allow: Boolean = true
            val latch = CountDownLatch(1)
            activityContext.runOnUiThread {
                val rpkName = request.rpkInfo?.getRpkName()
                // The first listener is the reject button and the second the agree button; each
                // sets allow before releasing the latch.
                RpkProtocolDialog().create(activityContext,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            allow = false
                            latch.countDown()
                        }
                    },
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            allow = true
                            latch.countDown()
                        }
                    },
                    rpkName,
                    privacyUrl).show()
            }
            FastLogUtils.iF(TAG_LOG, "start to wait rpk protocol countdown latch.")
            latch.await()
            // Rejection reports onError with code 39 and stops the chain; an interrupted wait
            // reports onLoadFailed with the same code 39.
            if (!allow) {
                FastLogUtils.iF(TAG_UPDATE, "user reject rpk protocol")
                val callback: RpkLoadListener? = request.rpkPackage
                callback?.onError(39, "", RpkLoadTask.getMessage(39))
                return false
            }
        } catch (e: InterruptedException) {
            FastLogUtils.eF(TAG_LOG, "Anti_addiction beforeStartGame await interrupted")
            val loaderInfo = request.rpkInfo
            val callback = request.rpkPackage
            callback?.onLoadFailed(loaderInfo?.packageName, 39)
            return false
        }
        return true
    }

}
