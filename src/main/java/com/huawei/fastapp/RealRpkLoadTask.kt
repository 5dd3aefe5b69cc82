/*
 * Runs as one step of an interceptor chain that opens a loaded package. It decides whether an
 * expired certificate must first be confirmed by the user, resolves the start page from the
 * requested route, and hands the page and its display settings to the request's listener.
 * intercept picks the branch, loadAndRender resolves the page through AppPageRouter, and
 * deliverStartPage reports it. Open-status codes 12 and 13 and the stage labels in rpkName are
 * written on the request along the way.
 */
package com.huawei.fastapp

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.huawei.fastapp.app.BaseLoaderActivity
import com.huawei.fastapp.utils.FastLogUtils

internal class RealRpkLoadTask : Interceptor2 {
    /**
     * Open status 12 is always recorded first. A missing app info returns without calling
     * chain.proceed. Every other path proceeds, including the dialog path, where proceed runs as
     * soon as the dialog is posted and before the user answers.
     */
    override fun intercept(chain: Interceptor2.Chain) {
        val request = chain.request()
        request.rpkName = "startLoadRpk"

        // Both !! assertions throw if the request has no loader info or no listener.
        val loaderInfo = request.rpkInfo!!
        val callback = request.rpkPackage!!
        val appInfo = loaderInfo.appInfo
        loaderInfo.appendOpenStatus(12)

        if (appInfo == null) {
            return
        }

        // The certificate check applies only when isHave() is false and bit 0x04 of rpkStatus is
        // clear. The infix `and` binds tighter than ==, so for example rpkStatus 0x06 gives 0x04,
        // which is not zero, and the check is skipped.
        if (!appInfo.isHave()
            && loaderInfo.rpkStatus and 0x04 == 0x00
        ) {
            if (request.shareData?.rpkType == RpkType.RPK_NORMAL) {
                // an expired certificate that was not allowed yet is confirmed on the UI first
                if (appInfo.getHasAllowExpiredCertificate() == 0
                    && System.currentTimeMillis() > appInfo.getCertificateValidityTime()
                ) {
                    // On this path loading continues only from the dialog's continue button.
                    postLoadToUi(request, loaderInfo, callback)
                } else {
                    loadAndRender(request, loaderInfo, callback)
                }
            } else {
                // Packages that are not normal, and the skipped case below, mark the expired
                // certificate as allowed (1) before loading.
                appInfo.setHasAllowExpiredCertificate(1)
                loadAndRender(request, loaderInfo, callback)
            }
        } else {
            appInfo.setHasAllowExpiredCertificate(1)
            loadAndRender(request, loaderInfo, callback)
        }
        chain.proceed(chain.request())
    }

    /**
     * Game and web app types get an empty PageInfo unless the web app has a routed path. A
     * non-empty path without a scheme is looked up by path when it starts with '/' (e.g.
     * '/detail'), otherwise by name ('detail'). A path with a scheme goes to getPageByUri. A null
     * or empty path, or a failed uri lookup, yields the legacy start page.
     */
    private fun resolveStartPage(callbackContext: Context?, loaderInfo: LoaderInfo, appRouterPath: String?): PageInfo? {
        val appInfo = loaderInfo.appInfo
        if (!isWebAppWithPath(appInfo, appRouterPath)
            && ("fastgame" == appInfo.getAppType() || "webapp" == appInfo.getAppType())
        ) {
            return PageInfo()
        }
        var page: PageInfo? = null
        if (!(appRouterPath == null || appRouterPath.length == 0)) {
            val uri = Uri.parse(appRouterPath)
            if (uri.scheme == null) {
                page = if (appRouterPath.startsWith("/")) {
                    AppPageRouter.getInstance().getPageByPath(appRouterPath)
                } else {
                    AppPageRouter.getInstance().getPageByName(appRouterPath)
                }

                // unknown route: fall back to a generated start page and keep the requested uri
                if (page == null) {
                    // On an available host, apps with a minimum platform version below 1060 get
                    // the legacy page; all others get the generated one.
                    page = if (DeviceInfoUtil3.isHostAvailable(callbackContext) && appInfo.getMinPlatformVersion() < 1060) {
                        PageInfoFactory.createLegacyPageInfo(appInfo)
                    } else {
                        PageInfoFactory.createPageInfo(appInfo)
                    }
                    loaderInfo.setOriginalUri(appRouterPath)
                }
            } else {
                page = AppPageRouter.getInstance().getPageByUri(appRouterPath)
            }
            return page ?: PageInfoFactory.createLegacyPageInfo(appInfo)
        }
        return PageInfoFactory.createLegacyPageInfo(appInfo)
    }

    /**
     * resolveStartPage uses this to keep routed web apps out of its empty-page shortcut.
     */
    private fun isWebAppWithPath(appInfo: AppInfo2?, appRouterPath: String?): Boolean {
        var result = "webapp" == appInfo?.getAppType()
        if (!result) {
            return false
        }
        // A routed web app needs a non-empty path and a router config (the manifest's router, whose
        // entry parseRouter leaves null when the manifest has none).
        result = !TextUtils.isEmpty(appRouterPath)
        if (!result) {
            return false
        }
        result = appInfo?.getRouter()?.getEntry() != null
        return result
    }

    /**
     * Does nothing when no app lifecycle is configured.
     */
    private fun reportPackageLoad(context: Context?, packageName: String?) {
        val navigator = AppContext.getInstance().getConfig().getAppLifecycle()
        if (navigator != null) {
            navigator.openPage(context, packageName)
        }
    }

    /**
     * Only the exact value "1" sets the flag to true; any other value sets it to false. The key is
     * removed after it is read, so a second call leaves the flag unchanged.
     */
    private fun extractMtfFlag(loaderInfo: LoaderInfo) {
        val extraParams = loaderInfo.getExtraParams()
        if (extraParams != null && extraParams.containsKey("__mtf__")) {
            loaderInfo.setHasMtfFlag("1" == extraParams["__mtf__"])
            extraParams.remove("__mtf__")
        }
    }

    /**
     * Only a BaseLoaderActivity can host the dialog. For any other context the error is logged,
     * and neither loading nor a listener callback follows.
     */
    private fun postLoadToUi(load: LoadRequest, loaderInfo: LoaderInfo, callback: RpkLoadListener) {
        val context = load.context
        if (context is BaseLoaderActivity) {
            context.runOnUiThread { showConfirmDialog(load, loaderInfo, callback) }
        } else {
            FastLogUtils.errorToFile("RealRpkLoadTask", "context is not BaseLoaderActivity")
        }
    }

    /**
     * Continue marks the expired certificate as allowed and loads; close finishes the activity, so
     * nothing loads. The casts to Activity rely on postLoadToUi having checked for
     * BaseLoaderActivity.
     */
    private fun showConfirmDialog(load: LoadRequest, loaderInfo: LoaderInfo, callback: RpkLoadListener) {
        val context = load.context!!
        val appInfo = loaderInfo.appInfo

        val builder = DialogFactory.createDialogBuilder(context)
        builder.setTitle(context.getString(R.string.quick_app_cert_check_title))
        builder.setMessage(context.getString(R.string.quick_app_cert_check_content))
        builder.setNegativeButton(context.getString(R.string.quick_app_cert_check_continue))
        { _, _ ->
            appInfo.setHasAllowExpiredCertificate(1)
            loadAndRender(load, loaderInfo, callback)
        }

        builder.setPositiveButton(context.getString(R.string.quick_app_close))
        { dialogInterface, i ->
            ActivityUtils.finishActivity(context as Activity)
            dialogInterface.dismiss()
        }
        val dialog = builder.create()
        BaseLoaderActivity.showDialogSafely(context as Activity, dialog)
    }

    /**
     * Reads the __mtf__ flag and gives the router the app info before resolveStartPage queries
     * AppPageRouter. The loader info's package name wins over the app info's. A null start page
     * ends with status 13 and onLoadFailed(packageName, 11). Otherwise the stage label becomes
     * startRender, the lifecycle is told about the package, and the page is delivered.
     */
    private fun loadAndRender(load: LoadRequest, loaderInfo: LoaderInfo, callback: RpkLoadListener) {
        extractMtfFlag(loaderInfo)
        AppPageRouter.getInstance().setAppInfo(loaderInfo.appInfo)
        val appInfo = loaderInfo.appInfo
        val appRouterPath = loaderInfo.pageUri
        var packageName: String? = loaderInfo.packageName
        if (packageName == null) {
            packageName = appInfo.packageName
        }
        "load page uri:$appRouterPath"

        val startPage = resolveStartPage(load.context, loaderInfo, appRouterPath)
        if (startPage == null) {
            loaderInfo.appendOpenStatus(13)
            callback.onLoadFailed(packageName, 11)
            return
        }

        // A fallback page turns the app type into fastapp, so deliverStartPage reports it in the
        // default order.
        if (startPage.isFallback) appInfo.setAppType("fastapp")
        load.rpkName = "startRender"

        reportPackageLoad(load.context, packageName)
        val context = load.context!!

        deliverStartPage(context, startPage, appInfo, callback)
    }

    /**
     * Fallback pages get a new PageConfig3 that is also stored on the app info. Other pages take
     * their display settings from PageResolver by page name. Each branch calls onDisplayInfo and
     * onPageInfoLoaded once; only their order differs.
     */
    private fun deliverStartPage(context: Context, startPage: PageInfo, appInfo: AppInfo2,
                                 callback: RpkLoadListener) {
        val pageConfig: PageConfig3
        // other app types report the display before the start page, the default type after it
        if (!(TextUtils.isEmpty(appInfo.getAppType()) || appInfo.getAppType() == "fastapp")) {
            pageConfig = if (startPage.isFallback) {
                val config = PageConfig3(appInfo.getAppType())
                appInfo.setDisplay(config)
                config
            } else {
                PageResolver.getDisplayConfig(context, startPage.name, appInfo)
            }
            callback.onDisplayInfo(pageConfig, appInfo.getAppType())
            callback.onPageInfoLoaded(startPage, appInfo)
        } else {
            callback.onPageInfoLoaded(startPage, appInfo)

            pageConfig = if (startPage.isFallback) {
                val config = PageConfig3()
                appInfo.setDisplay(config)
                config
            } else {
                PageResolver.getDisplayConfig(context, startPage.name, appInfo)
            }
            callback.onDisplayInfo(pageConfig, appInfo.getAppType())
        }
    }
}
