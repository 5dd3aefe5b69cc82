/*
 * Creates a shell APK for a quick app by running local eligibility checks, asking a rule engine
 * for permission, then sending an add request over an ApiClient connection to the app market
 * service. Control flows connect() → onRuleEngineResult() → ApiClient.connect() → onConnected() →
 * requestAddShellApk(), whose pending-call callback stores shortcut info, saves the template
 * version and updates a toast-preference flag. The fields apiClient, callBack and connectStartTime
 * are shared along this chain, and connectStartTime times every report sent. setCallBack() must be
 * called before connect(); otherwise connect() takes its null branch and only jsCallback hears of
 * the failure.
 */
package com.huawei.fastapp.app.shortcut.shell

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.huawei.appgallery.coreservice.api.ApiClient
import com.huawei.appgallery.coreservice.api.IConnectionResult
import com.huawei.appgallery.coreservice.api.PendingCall
import com.huawei.appmarket.framework.coreservice.Status
import com.huawei.fastapp.AppHistoryManager
import com.huawei.fastapp.AppInfo2
import com.huawei.fastapp.HistoryCallback
import com.huawei.fastapp.AppUtils
import com.huawei.fastapp.DeviceInfoUtil3
import com.huawei.fastapp.ExecutorHolder
import com.huawei.fastapp.FastAppConfigHolder
import com.huawei.fastapp.InstalledAppItem
import com.huawei.fastapp.LoaderInfo
import com.huawei.fastapp.PackageNameUtil
import com.huawei.fastapp.RuleEngineHolder
import com.huawei.fastapp.RuleResultCallback
import com.huawei.fastapp.ShellApkReporter
import com.huawei.fastapp.ShellApkRequestFactory
import com.huawei.fastapp.ShellCallback
import com.huawei.fastapp.ShellQuickAppHandler
import com.huawei.fastapp.ShortcutInfo3
import com.huawei.fastapp.ThreadUtils
import com.huawei.fastapp.app.databasemanager.FastAppDBManager
import com.huawei.fastapp.app.databasemanager.TrivialDbLogic
import com.huawei.fastapp.app.shortcut.ShortcutUtils
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickapp.framework.bridge.JSCallback
import com.huawei.quickapp.framework.common.Result
import com.tencent.mmkv.MMKV

class ShellQuickAppController : ApiClient.ConnectionCallback, ShellQuickAppHandler {
    private var apiClient: ApiClient? = null
    private var callBack: ShellCallback? = null
    var channel: String = ""
    /**
     * Set at the start of connect(); every ShellApkReporter call and the add-success log measure
     * elapsed time from it, so calling requestAddShellApk() without connect() reports time since
     * zero.
     */
    private var connectStartTime: Long = 0
    private var context: Context? = null
    private var detailId: String? = null
    /**
     * installedAppItem, loaderInfo and rpkInfo are alternative sources; getAppId() and
     * isShortcutOrAppExists() check loaderInfo first, then installedAppItem, then rpkInfo.
     */
    var installedAppItem: InstalledAppItem? = null
    var jsCallback: JSCallback? = null
    var loaderInfo: LoaderInfo? = null
    private var packageName: String? = null
    var rpkInfo: AppInfo2? = null
    private var appName: String? = null
    /**
     * Stored with the shortcut record after a successful add.
     */
    var extraInfo: String = ""

    /**
     * Leaves packageName, detailId and appName null, so requestAddShellApk() returns at once for a
     * controller built this way.
     */
    constructor(context: Context?) {
        this.context = context
    }

    constructor(context: Context?, packageName: String?, detailId: String?, appName: String?) {
        this.packageName = packageName
        this.detailId = detailId
        this.context = context
        this.appName = appName
    }

    fun setCallBack(callBack: ShellCallback?) {
        this.callBack = callBack
    }

    /**
     * templateVersion is only logged. The lookup runs on the shared executor; a null context,
     * empty package or no installed record ends it silently, otherwise the record goes to
     * recordAppLaunch with an UninstallCallback.
     */
    fun uninstallShellApk(packageName: String, templateVersion: Int) {
        FastLogUtils.iF(LOG_TAG, "uninstallShellApk START :" + packageName + " VERSION:"
                + templateVersion)
        ExecutorHolder.getExecutor().execute(Runnable {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return@Runnable
            }
            val fastAppInfo = FastAppDBManager.getInstance(context!!).getInstalledAppByPkg(packageName)
            if (fastAppInfo != null) {
                AppHistoryManager.getInstance().recordAppLaunch(context, fastAppInfo, UninstallCallback())
            }
        })
    }

    fun connect() {
        FastLogUtils.iF(LOG_TAG, "connect")
        connectStartTime = System.currentTimeMillis()
        // Local copies let the null checks below hold for the whole branch, since the fields are
        // mutable.
        val tempContext = this.context
        val tempCallBack = this.callBack
        if (tempContext != null && tempCallBack != null) {
            // Checks run in a fixed order and the first failing one wins; each calls onFailure()
            // and reports code -1 with its own reason text.
            if (!DeviceInfoUtil3.hasSlotInfo()) {
                FastLogUtils.eF(LOG_TAG, "not support device")
                tempCallBack.onFailure()
                ShellApkReporter.reportShellApkCreateAsync(this.packageName, -1,
                        System.currentTimeMillis() - connectStartTime, "not support device")
                return
            }
            if (!isAppMarketSupported(tempContext)) {
                FastLogUtils.eF(LOG_TAG, "not support app market")
                tempCallBack.onFailure()
                ShellApkReporter.reportShellApkCreateAsync(this.packageName, -1,
                        System.currentTimeMillis() - connectStartTime, "not support app market")
                return
            }
            if (!"com.huawei.fastapp".equals(tempContext.packageName)) {
                FastLogUtils.eF(LOG_TAG, "run owner is not fastapp")
                tempCallBack.onFailure()
                ShellApkReporter.reportShellApkCreateAsync(this.packageName, -1,
                        System.currentTimeMillis() - connectStartTime, "run owner is not fastapp")
                return
            }
            if (PackageNameUtil.isPwaPackage(packageName)) {
                FastLogUtils.eF(LOG_TAG, "not support pwa app")
                tempCallBack.onFailure()
                ShellApkReporter.reportShellApkCreateAsync(this.packageName, -1,
                        System.currentTimeMillis() - connectStartTime, "not support pwa app")
                return
            }
            // An existing shell APK or shortcut is not sent to callBack.onFailure(); the user gets
            // a toast and jsCallback gets a failure with code 0 instead.
            if (AppUtils.isShellApkInstalled(tempContext, packageName) || isShortcutOrAppExists()) {
                FastLogUtils.iF(LOG_TAG, "already create shell app or shortcut")
                ThreadUtils.runOnUiThread(Runnable { showShortcutExistToast() })
                if (jsCallback != null) {
                    jsCallback!!.invoke(Result.builder()
                        .fail("addShortcut: already exist", 0))
                }
                ShellApkReporter.reportShellApkCreateAsync(this.packageName, -1,
                        System.currentTimeMillis() - connectStartTime, "already create shell app or shortcut")
                return
            }
            // Only when both the country and the locale checks pass does the flow go on to the
            // rule engine; any other combination fails here.
            if (FastAppConfigHolder.isChinaCountry() && FastAppConfigHolder.isChineseLocale()) {
                val ruleEngineCallback = RuleResultCallback { onRuleEngineResult(it) }
                // In the main process a request bean is built and sent; elsewhere the rule is
                // queried by name only. An empty channel falls back to the host package name.
                if (PackageNameUtil.isMainProcess(tempContext)) {
                    val ruleEngineRequestBean = RuleEngineRequestBean()
                    if (TextUtils.isEmpty(channel)) {
                        ruleEngineRequestBean.setChannel(tempContext.packageName)
                    } else {
                        ruleEngineRequestBean.setChannel(channel)
                    }
                    ruleEngineRequestBean.setRpk(packageName)
                    RuleEngineHolder.getEngine().queryRuleAsync("shellapk", ruleEngineCallback, ruleEngineRequestBean)
                } else {
                    RuleEngineHolder.getEngine().queryRuleCallback("shellapk", ruleEngineCallback)
                }
            } else {
                FastLogUtils.eF(LOG_TAG, "connect fail, service or product country exp error")
                tempCallBack.onFailure()
                ShellApkReporter.reportShellApkCreateAsync(this.packageName, -1,
                        System.currentTimeMillis() - connectStartTime, "service or product country exp error")
            }
        } else {
            // callBack may be the null value here, so only jsCallback is told, with code 203.
            FastLogUtils.eF(LOG_TAG, "connect context or callBack is null")
            if (jsCallback != null) {
                jsCallback!!.invoke(Result.builder().fail("context is null", 203))
            }
            ShellApkReporter.reportShellApkCreateAsync(this.packageName, -1,
                System.currentTimeMillis() - connectStartTime, "connect context or callBack is null")
        }
    }

    /**
     * Safe to call repeatedly: it does nothing unless a client exists and is still connected.
     */
    fun disconnect() {
        if (apiClient != null && apiClient!!.isConnected) {
            apiClient!!.disconnect()
            FastLogUtils.iF(LOG_TAG, "disconnect")
        }
    }

    /**
     * Returns the first non-null source's id; e.g. with both loaderInfo and rpkInfo set,
     * loaderInfo's id wins. With no source it returns an empty string, which is then stored in the
     * shortcut record.
     */
    fun getAppId(): String {
        if (loaderInfo != null) {
            return loaderInfo!!.getAppId()
        }
        if (installedAppItem != null) {
            return installedAppItem!!.getAppId()
        }
        return if (rpkInfo != null) {
            rpkInfo!!.getAppId()
        } else ""
    }

    override fun onConnected() {
        FastLogUtils.iF(LOG_TAG, "onConnected")
        // The add request is sent from the executor rather than from the connection callback's
        // thread.
        ExecutorHolder.getExecutor().execute(Runnable { requestAddShellApk() })
    }

    /**
     * Unlike the checks in connect(), a failed connection sends no report.
     */
    override fun onConnectionFailed(connectionResult: IConnectionResult) {
        FastLogUtils.eF(LOG_TAG, "onConnectionFailed")
        if (callBack != null) {
            callBack!!.onFailure()
        }
    }

    override fun onConnectionSuspended(i: Int) {
        FastLogUtils.iF(LOG_TAG, "onConnectionSuspended")
    }

    /**
     * Each source builds a different launch intent, and the existing-shortcut lookup uses it
     * together with appName; with no source set the answer is false.
     */
    fun isShortcutOrAppExists(): Boolean {
        if (loaderInfo != null) {
            return ShortcutUtils.isShortcutExist(context, appName,
                ShortcutUtils.buildLoaderIntent(context, loaderInfo!!))
        }
        if (installedAppItem != null) {
            return ShortcutUtils.isShortcutExist(context, appName,
                ShortcutUtils.buildRpkShortcutIntent(context, installedAppItem!!))
        }
        return if (rpkInfo != null) {
            ShortcutUtils.isShortcutExist(context, appName, ShortcutUtils.buildFastAppListIntent(context, rpkInfo!!))
        } else false
    }

    private fun showShortcutExistToast() {
        if (context == null) {
            return
        }
        // string resource: shortcut already exists, formatted with the app name
        val m = context!!.resources.getString(1897005806, appName)
        Toast.makeText(context, m, Toast.LENGTH_SHORT).show()
    }

    /**
     * Reads an integer from the market app's manifest metadata; a missing package, missing
     * applicationInfo or metaData, or an absent key (read as 0) all give false. E.g. a value of 30
     * gives false, 31 or more gives true.
     */
    fun isAppMarketSupported(context: Context): Boolean {
        try {
            val info = context.packageManager.getPackageInfo("com.huawei.appmarket",
                PackageManager.GET_META_DATA)
            val appInfo = info.applicationInfo ?: return false
            val bundle = appInfo.metaData ?: return false
            val supportedVersion = bundle.getInt(SUPPORT_FUNCTION_KEY, 0)
            return supportedVersion >= MIN_SUPPORT_VERSION
        } catch (e: PackageManager.NameNotFoundException) {
            // app market missing: treated as unsupported
        } catch (e: RuntimeException) {
            // treated as unsupported
        }
        return false
    }

    /**
     * The rule-engine status is a string compared with "0", unlike the integer status code checked
     * in requestAddShellApk().
     */
    private fun onRuleEngineResult(result: RuleEngineResultBean) {
        val status = result.getStatus()
        FastLogUtils.iF(LOG_TAG, "status: " + status)
        if (SUCCESS_STATUS == status) {
            val mmkv = MMKV.mmkvWithID("FastAppSignal", 2)
            // Defaults to true, so the toast shows until a first successful add has stored a
            // value.
            val showAddToast = mmkv.decodeBool(SHOW_ADD_TOAST_KEY, true)
            if (showAddToast) {
                val handler = Handler(Looper.getMainLooper())
                // Posted to the main looper because the rule-engine result may arrive on another
                // thread and toasts need the main thread.
                handler.post { showAddToast() }
            }
            // The client is created only after the rule engine allows it; this object receives
            // onConnected or onConnectionFailed, which continue the flow.
            val builder = ApiClient.Builder(context)
            builder.addConnectionCallbacks(this)
            apiClient = builder.build()
            apiClient!!.connect()
        } else {
            callBack!!.onFailure()
        }
    }

    private fun showAddToast() {
        Toast.makeText(context, 1897007142, Toast.LENGTH_SHORT).show()
    }

    /**
     * Requires apiClient to be connected; the PendingCall is built first but its callback is
     * attached only on that path.
     */
    fun requestAddShellApk() {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return
        }
        val request = ShellApkRequestFactory.createRequest(packageName, detailId)
        val pendingCall = PendingCall<Status<*>>(apiClient, request)
        if (apiClient != null && apiClient!!.isConnected) {
            pendingCall.setCallback { status ->
                FastLogUtils.iF(LOG_TAG, "[recv] statusCode: " + status.getStatusCode()
                        + ", response " + status.getResponse())
                // Status code 0 is success: the connection is closed, a toast shown, a shortcut
                // record of SHELL_TYPE stored with the current app id, the callback notified and
                // the template version saved.
                if (status.getStatusCode() == 0) {
                    disconnect()
                    ThreadUtils.runOnUiThread(Runnable { showAlreadyAddedToast() })
                    TrivialDbLogic(context).insertOrUpdateShortcutInfo(ShortcutInfo3(packageName,
                        SHELL_TYPE, getAppId(), extraInfo))
                    if (callBack != null) {
                        callBack!!.onSuccess()
                    }
                    FastLogUtils.iF(LOG_TAG, "add success package:" + packageName
                            + " time:" + (System.currentTimeMillis() - connectStartTime))
                    saveTemplateVersion(packageName!!)
                    //首次显示添加弹窗
                    val mmkv = MMKV.mmkvWithID("FastAppSignal", 2)
                    // Only the first success writes the flag, so later timings never change it. It
                    // becomes true when the whole flow took over ADD_TOAST_THRESHOLD_MS: e.g. 4500
                    // ms stores true and later adds show the toast, 1200 ms stores false and
                    // suppresses it. Math.abs makes a backward clock step count as positive.
                    val isFirst = mmkv.containsKey(SHOW_ADD_TOAST_KEY)
                    if (!isFirst) {
                        mmkv.encode(SHOW_ADD_TOAST_KEY, Math.abs(System.currentTimeMillis()
                                - connectStartTime) > ADD_TOAST_THRESHOLD_MS)
                    }
                } else {
                    if (callBack != null) {
                        callBack!!.onFailure()
                    }
                    disconnect()
                }
                // Reported for both outcomes with the real status code and elapsed time.
                ShellApkReporter.reportShellApkCreateAsync(packageName, status.getStatusCode(),
                    (System.currentTimeMillis() - connectStartTime), "")
            }
        } else {
            // A client that is missing or disconnected is reported as a failure to callBack if
            // set; only without a callback is it logged and reported with -1.
            if (callBack != null) {
                callBack!!.onFailure()
            } else {
                FastLogUtils.eF(LOG_TAG, "mClient null or not connected")
                ShellApkReporter.reportShellApkCreateAsync(this.packageName, -1,
                    System.currentTimeMillis() - connectStartTime, "mClient null or not connected")
            }
        }
    }

    private fun showAlreadyAddedToast() {
        if (context == null) {
            return
        }
        // string resource: shell apk already added, formatted with the app name
        val m = context!!.resources.getString(1897006825, appName)
        Toast.makeText(context, m, Toast.LENGTH_SHORT).show()
    }

    /**
     * Keeps one JSON object, stored as a string, mapping each quick-app package name to the
     * template version of its shell package; saving the same package again overwrites its entry.
     */
    fun saveTemplateVersion(packageName: String) {
        if (context == null) {
            return
        }
        val mmkv = MMKV.mmkvWithID("ShellAPKVersion", 2)
        var stringJson: JSONObject? = JSON.parseObject(mmkv.getString(
            TEMPLATE_VERSION_LIST_KEY, ""))
        // When parsing yields null, starts from an empty object so the put below always has a
        // target.
        if (stringJson == null) {
            stringJson = JSONObject()
        }
        stringJson.put(packageName, AppUtils.getTemplateVersion(context,
                AppUtils.getShellApkPackageName(packageName)))
        mmkv.encode(TEMPLATE_VERSION_LIST_KEY, stringJson.toJSONString())
    }

    /**
     * onAppRemoved logs the removed package and returns true; onHistoryLoaded ignores the list and
     * returns false.
     */
    private class UninstallCallback : HistoryCallback {
        override fun onAppRemoved(appPackageName: String, appId: String): Boolean {
            FastLogUtils.iF(LOG_TAG, "uninstallShellApk SUCCESS :" + appPackageName)
            return true
        }

        override fun onHistoryLoaded(installedAppItems: List<InstalledAppItem>): Boolean {
            return false
        }
    }

    companion object {
        const val LOG_TAG = "ShellQuickAppController"
        /**
         * Compared with the rule-engine status string, not with the integer status code from the
         * pending call.
         */
        const val SUCCESS_STATUS = "0"
        const val SUPPORT_FUNCTION_KEY = "appgallery_support_function"
        /**
         * Minimum value of the market metadata entry read by isAppMarketSupported().
         */
        const val MIN_SUPPORT_VERSION = 31
        const val TEMPLATE_VERSION_LIST_KEY = "key_shell_apk_template_version_list"
        const val SHOW_ADD_TOAST_KEY = "should_show_add_toast"
        /**
         * 3000 ms; used once, when the first successful add decides whether later adds show the
         * toast.
         */
        const val ADD_TOAST_THRESHOLD_MS = 3 * 1000
        /**
         * Type value written into ShortcutInfo3 for records stored after a successful add.
         */
        const val SHELL_TYPE = 1
    }
}
