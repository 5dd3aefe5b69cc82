/*
 * Acts as the process-wide entry point of the applet SDK. init runs only in the main process and
 * stores the application and config. It then checks the configured store entries for a license,
 * starts FinAppInitializer, the log delegate, an optional reflectively loaded component register
 * and a background framework preload, and finally reports to the registered init observers. The
 * scope helpers read and write per-applet permission records through AppletScopeManager and fold
 * foreground and background location into one location entry. Until init succeeds, finAppConfig
 * and finAppManager stay null and isInitSuccess returns false, so callers must run init first.
 */
package com.syvonix.lib.applet.client

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.core.framework.ApiChecker
import com.syvonix.lib.applet.config.model.SdkKeyInfo
import com.syvonix.lib.applet.core.license.StoreConfigVerifier
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.FinAppAIDLRouter
import com.syvonix.lib.applet.ipc.FinAppProcess
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.ext.doAsync
import com.syvonix.lib.applet.modules.ext.formatText
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.log.logFinSdkInit
import com.syvonix.lib.applet.modules.log_delegate.LogDelegateFactory
import com.syvonix.lib.applet.sdk.api.AbsComponentRegister
import com.syvonix.lib.applet.sdk.api.AppletGrayVersionHandler
import com.syvonix.lib.applet.sdk.api.IAppletApiManager
import com.syvonix.lib.applet.sdk.api.IAppletHandler
import com.syvonix.lib.applet.sdk.api.IAppletLifecycleCallback
import com.syvonix.lib.applet.sdk.api.IAppletLifecycleObserver
import com.syvonix.lib.applet.sdk.api.IAppletOpenTypeHandler
import com.syvonix.lib.applet.sdk.api.IAppletToolManager
import com.syvonix.lib.applet.sdk.api.IAppletTraceManager
import com.syvonix.lib.applet.sdk.api.IExtensionApiManager
import com.syvonix.lib.applet.sdk.api.IExtensionWebApiManager
import com.syvonix.lib.applet.sdk.api.INativeViewManager
import com.syvonix.lib.applet.sdk.api.IUserInfoHandler
import com.syvonix.lib.applet.sdk.impl.AppletApiManagerImpl
import com.syvonix.lib.applet.sdk.impl.AppletToolManagerImpl
import com.syvonix.lib.applet.sdk.impl.AppletTraceManagerImpl
import com.syvonix.lib.applet.sdk.impl.DefaultAppletHandler
import com.syvonix.lib.applet.sdk.impl.DefaultAppletLifecycleCallback
import com.syvonix.lib.applet.sdk.impl.ExtensionApiManagerImpl
import com.syvonix.lib.applet.sdk.impl.ExtensionWebApiManagerImpl
import com.syvonix.lib.applet.sdk.impl.NativeViewManagerImpl
import com.syvonix.lib.applet.utils.AppInfoUtils
import com.syvonix.lib.applet.utils.ProcessUtils
import com.syvonix.lib.applet.utils.SdkCoreManagerHolder
import com.syvonix.lib.applet.webview.TbsInitHelper
import com.syvonix.xlog.XLogLevel
import java.io.File
import java.util.Date
import java.util.UUID
import kotlin.jvm.JvmOverloads

/**
 * Applet总入口
 *
 */
@Suppress("UNUSED")
object FinAppClient {

    /**
     * Passed as the key argument to encodeBySM2 when checkSDKKey builds the material for external
     * verification.
     */
    const val EXTERNAL_VERIFY_PUBLIC_KEY =
        "kjkZvo/R3I9omyCP5lur9PabLDyj8flP7rcqHhEtpae6B/GjrnQZzluW7ptu3RxnpJf1If/JwIntygPYJNcIDQ=="
    private const val TAG = "FinAppClient"

    /**
     * Each init run gives every observer here exactly one onSuccess or onError call and then
     * clears the list. Progress calls leave the list as it is.
     */
    private val initStatusObservers: ArrayList<FinCallback<Any>> by lazy { ArrayList<FinCallback<Any>>() }
    internal var application: Application? = null
        private set
    private var configuration: Configuration? = null
    /**
     * init resets this to false before checking keys. checkSDKKey sets it to true as soon as any
     * one store config passes, even if others fail.
     */
    private var isLicensed: Boolean = false
    internal var finAppManager: FinAppManager? = null
        private set
    internal var initSuccess = false

    internal var appletLifecycleCallback: IAppletLifecycleCallback =
        DefaultAppletLifecycleCallback()
    internal var appletLifecycleObserver: IAppletLifecycleObserver? = null

    internal var appletProcessCallHandler: IAppletApiManager.AppletProcessCallHandler? = null
    internal var appletSessionCallback: IAppletApiManager.AppletSessionCallback? = null
    /** 用户信息处理器 */
    var userInfoHandler: IUserInfoHandler? = null
    /** 小程序灰度版本处理器 **/
    var grayVersionHandler: AppletGrayVersionHandler? = null
    /**
     * Passed to FinAppInitializer.start and cleared only after a successful init. A failed attempt
     * therefore leaves the next attempt marked as the first.
     */
    private var isFirstInit: Boolean = true
    /**
     * Generated once when the object loads and replaced only by resetSessionIdByConfiguration.
     */
    internal var sessionId = generateSessionId()

    //外部配置项
    var finAppConfig: FinAppConfig? = null
        private set
    /** 小程序打开类型处理器 */
    var appletOpenTypeHandler: IAppletOpenTypeHandler? = null
    /**Api管理器 */
    val appletApiManager: IAppletApiManager by lazy { AppletApiManagerImpl() }
    /**小程序工具管理器 */
    val appletToolManager: IAppletToolManager by lazy { AppletToolManagerImpl() }
    /**小程序跟踪管理器 */
    val appletTraceManager: IAppletTraceManager by lazy { AppletTraceManagerImpl() }
    /**扩展Web-Api管理器 */
    val extensionWebApiManager: IExtensionWebApiManager by lazy { ExtensionWebApiManagerImpl() }
    /**扩展Api管理器 */
    val extensionApiManager: IExtensionApiManager by lazy { ExtensionApiManagerImpl() }
    var appletHandler: IAppletHandler = DefaultAppletHandler()
    /** 原生视图管理器 */
    val nativeViewManager: INativeViewManager by lazy { NativeViewManagerImpl() }

    internal fun addInitStatusObserver(callback: FinCallback<Any>) {
        initStatusObservers.add(callback)
    }

    internal fun removeInitStatusObserver(callback: FinCallback<Any>) {
        initStatusObservers.remove(callback)
    }

    /**
     * 判断是否为Debug模式, 默认为false
     */
    fun isDebugMode(): Boolean {
        return finAppConfig?.isDebugMode ?: false
    }

    /**
     * 读取X5内核初始化状态
     */
    fun isX5InitFinished(context: Context): Boolean {
        return TbsInitHelper.isInitFinished(context, finAppConfig?.isDisableTbs, null)
    }

    /**
     * If the config's factory returns a per-applet config for appId, that config is merged with
     * the global one and returned. Otherwise the global config is returned unchanged, which is
     * null before init.
     */
    fun getMergedFinAppConfig(appId: String, startParams: FinAppInfo.StartParams?): FinAppConfig? {
        val config = finAppConfig
        if (config != null) {
            val specifiedConfig = config.appletConfigFactory?.createAppletConfig(appId, startParams)
            if (specifiedConfig != null) {
                return specifiedConfig.merge(config)
            }
        }
        return finAppConfig
    }

    /**
     * 获取小程序 Scope 列表
     */
    fun getScopeList(context: Context, appId: String): List<AppletScopeBean> {
        // The list is copied into a mutable list so that a synthesized location entry can be
        // appended without changing the stored records.
        val scopes = AppletScopeManager(context, appId).getAppletScopeList(false).toMutableList()
        // Location 和 BackgroundLocation 需要处理合并逻辑，FinAppClient 的接口只返回一个 Location Scope
        val userLocationScope = scopes.find { scope -> scope.scope == "scope.userLocation" }
        val userBackgroundLocationScope =
            scopes.find { scope -> scope.scope == "scope.userLocationBackground" }
        val locationScopeStatus = AppletScopeBean.combineLocationScopeStatus(
            userLocationScope,
            userBackgroundLocationScope
        )
        // For example, if both entries exist and the combined status is at least allow-when-using,
        // background location takes the combined status and location becomes ALLOW. If only the
        // background entry exists, a location entry is added to the returned list only and is not
        // persisted. If only location exists, or neither does, the list is returned as read.
        if (userLocationScope != null && userBackgroundLocationScope != null) {
            userBackgroundLocationScope.setStatus(locationScopeStatus) // 同步背景定位状态
            userLocationScope.setStatus(
                if (locationScopeStatus.isAtLeastAllowWhenUsing()) AppletScopeBean.Status.ALLOW
                else AppletScopeBean.Status.DISALLOW)
        } else if (userBackgroundLocationScope != null) {
            scopes.add(
                AppletScopeBean(
                    scope = "scope.userLocation",
                    status = if (locationScopeStatus.isAtLeastAllowWhenUsing()) AppletScopeBean.Status.ALLOW else AppletScopeBean.Status.DISALLOW
                )
            )
        }
        return scopes
    }

    /**
     * 更新 Scope 状态
     */
    fun updateScopeStatus(
        context: Context,
        appId: String,
        scope: String,
        status: AppletScopeBean.Status
    ): Boolean {
        // Returns false only when no record exists and UNSET is requested. UNSET on an existing
        // record deletes it. Any other status creates the record or updates it in place.
        val scopeManager = AppletScopeManager(context, appId)
        var bean = scopeManager.getAppletScopeList(false).find {
            it.scope == scope
        }
        if (bean == null) {
            if (status == AppletScopeBean.Status.UNSET) {
                return false
            } else {
                bean = AppletScopeBean(
                    scope = scope,
                    status = status
                )
            }
        }
        if (status == AppletScopeBean.Status.UNSET) {
            scopeManager.deleteAppletScope(bean)
        } else {
            bean.setStatus(status)
            scopeManager.updateAppletScope(bean)
        }
        return true
    }

    /**
     * 获取 SdkKey verify信息
     */
    private fun checkSDKKey(context: Context): String? {
        // After one success the check is skipped and no error text is produced. init clears the
        // flag first, so each init re-runs the check.
        if (isLicensed) return null
        val storeConfigList = finAppConfig?.finStoreConfigs
        if (storeConfigList.isNullOrEmpty()) {
            Log.e(TAG, "finStoreConfigs is null or empty!")
            return "finStoreConfigs is null or empty!"
        }
        val initConfigVerifyHandler = finAppConfig?.initConfigVerifyHandler
        // External verification is used only when a verify handler is configured and finkey is
        // non-empty.
        val checkTempKeyFirst = initConfigVerifyHandler != null &&
                StoreConfigVerifier.isKeyNotEmpty(finAppConfig?.finkey)

        var resultString: String? = null
        val resultList = mutableListOf<FinStoreConfig>()
        val errorList = mutableListOf<FinStoreConfig>()

        // Configs flagged externalVerify go to the external list only when the external path is
        // enabled. All other configs are checked locally by decoding their sdkKey, including
        // externalVerify ones when that path is off.
        for (finStoreConfig in finAppConfig?.finStoreConfigs ?: emptyList()) {
            if (checkTempKeyFirst && finStoreConfig.externalVerify) {
                resultList.add(finStoreConfig)
            } else {
                errorList.add(finStoreConfig)
            }
        }

        // Failures are keyed by apiServer in insertion order. Two configs with the same apiServer
        // keep only the later message.
        val hostsMap = LinkedHashMap<String, String>()
        val sdkCoreManager = SdkCoreManagerHolder.getSdkCoreManager()
        // 外部校验：随机串的摘要和SM2密文交给校验处理器
        if (checkTempKeyFirst && resultList.isNotEmpty()) {
            if (initConfigVerifyHandler == null) {
                throw NullPointerException()
            }
            // A fresh random string is made on each call. It is passed, together with its SHA
            // digest and its SM2 ciphertext, to StoreConfigVerifier.verify for every external
            // config.
            val tempKey = UUID.randomUUID().toString()
            val digestBySHA = sdkCoreManager.messageDigestBySHA(tempKey)
            val encodeBySM2 = sdkCoreManager.encodeBySM2(tempKey, EXTERNAL_VERIFY_PUBLIC_KEY)

            for (item in resultList) {
                if (StoreConfigVerifier.verify(context, item, initConfigVerifyHandler, tempKey, digestBySHA, encodeBySM2)) {
                    isLicensed = true
                } else {
                    Log.e(TAG, "FinStoreConfig(${item.apiServer}) external verify error")
                    hostsMap[item.apiServer] = "external verify error"
                }
            }
        }

        for (item in errorList) {
            val sdkKey = item.sdkKey
            val apiServer = item.apiServer
            // The local check passes only when the sdkKey decodes and its appId equals the host
            // application's package name.
            val sdkKeyInfo = SdkKeyInfo.decodeSdkKey(sdkKey)
            if (sdkKeyInfo == null) {
                Log.e(TAG, "FinStoreConfig($apiServer) verify error")
                hostsMap[apiServer] = "sdk Key is invalid"
            } else if (sdkKeyInfo.appId != this.application?.packageName) {
                Log.e(TAG, "FinStoreConfig($apiServer) sdkKey is not match bundleId")
                hostsMap[apiServer] = "sdk key is not match application id:${sdkKeyInfo.appId}"
            } else {
                isLicensed = true
            }
        }
        // For example, with one config passing locally and another whose key fails to decode,
        // isLicensed is true and the result is a JSON object mapping the failing apiServer to "sdk
        // Key is invalid". init passes this string on as the success result.
        if (hostsMap.isNotEmpty()) {
            resultString = getGSon().toJson(hostsMap)
        }
        return resultString
    }

    private fun generateSessionId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * 初始化SDK
     */
    fun init(application: Application, finAppConfig: FinAppConfig, finCallback: FinCallback<Any>?) {
        // In any other process init returns silently, and finCallback is neither stored nor
        // called.
        if (!ProcessUtils.isMainProcess(application)) {
            return
        }
        try {
            FinAppClient.application = application
            AppInfoUtils.initVersionName(application)
            val res = application.resources
            FinAppClient.configuration = res.configuration
            // This listener keeps configuration current and may regenerate sessionId on each
            // system configuration change.
            FinAppClient.application?.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    Log.d(
                            TAG, "onConfigurationChanged \r\n ${FinAppClient.configuration} \r\n ${newConfig}")
                    resetSessionIdByConfiguration(newConfig)
                    FinAppClient.configuration = newConfig
                }

                override fun onLowMemory() {
                    Log.d(TAG, "onLowMemory")
                }
            })
            this@FinAppClient.finAppConfig = finAppConfig
            // Each config update sends the user id, channel, phone and member id to the service
            // through the AIDL router.
            this@FinAppClient.finAppConfig?.onUpdate = {
                FinAppAIDLRouter.sendEventToService(
                        finAppConfig.userId, finAppConfig.channel, finAppConfig.phone, finAppConfig.memberUserId)
            }
            finAppManager = FinAppManager(application, finAppConfig)
            isLicensed = false
            if(finCallback != null) {
                initStatusObservers.add(finCallback)
            }
            // Error codes seen by observers are 10006 for a too-old Android version and 10000 for
            // a license failure or any exception thrown during init.
            if (Build.VERSION.SDK_INT < finAppConfig.minAndroidSdkVersion) {
                initCallbackError(
                        10006,
                        application.getLocalResString(R.string.fin_core_android_version_error).formatText())
                return
            }
            // A non-null error can still coexist with success, because one passing config is
            // enough to license.
            val error = checkSDKKey(application)
            Log.d(TAG, "init isLicensed:${isLicensed} error:${error}")
            if (!isLicensed) {
                initCallbackError(10000, application.getLocalResString(R.string.fin_core_sdk_key_error))
                return
            }
            val t = FinAppInitializer()
            // The initializer runs before the log delegate, component register and preload that
            // follow, and only once licensing has passed.
            t.start(application, finAppConfig, finAppManager ?: throw NullPointerException(), isFirstInit)
            LogDelegateFactory.initialize(finAppConfig)

            // If the named class cannot be loaded, registration is skipped and only logged.
            onComponentRegister(
                    AbsComponentRegister.ComponentRegisterParam(application, finAppConfig),
                    "com.syvonix.mop.wechat.WeChatComponentRegister")

            preloadFramework(finAppConfig, application)

            initSuccess = true
            isFirstInit = false
            logFinSdkInit(finAppConfig)
            initCallbackSuccess(error)
        } catch (t: Throwable) {
            t.printStackTrace()
            Log.e(TAG, "init failed, error:${t.message}")
            initCallbackError(10000, application.getLocalResString(R.string.fin_core_sdk_key_error))
        }
    }

    /**
     * The listener calls this before it stores newConfig, so configuration still holds the
     * previous value. With no previous value, a new id is always made. If orientation, keyboard
     * visibility and screen size in dp all match but some other field differs, for example the
     * locale, a new id is made. A rotation from portrait to landscape changes orientation and
     * keeps the current id.
     */
    private fun resetSessionIdByConfiguration(newConfig: Configuration) {
        val old = configuration
        if (old == null) {
            sessionId = generateSessionId()
            Log.d(TAG, "onConfigurationChanged $sessionId")
            return
        }
        if (old == newConfig) {
            Log.d(TAG, "onConfigurationChanged no change")
            return
        }
        if (old.orientation == newConfig.orientation
            && old.keyboardHidden == newConfig.keyboardHidden
            && old.screenWidthDp == newConfig.screenWidthDp
            && old.screenHeightDp == newConfig.screenHeightDp) {
            sessionId = generateSessionId()
            Log.d(TAG, "onConfigurationChanged $sessionId")
        }
    }

    /**
     * Instantiates the class through its no-argument constructor. Any Exception while loading or
     * constructing it is treated as the component not being present. An instance that is not an
     * AbsComponentRegister is ignored without a log.
     */
    private fun onComponentRegister(param: AbsComponentRegister.ComponentRegisterParam, className: String) {
        var register: AbsComponentRegister? = null
        try {
            val clazz = Class.forName(className)
            val pm = clazz.newInstance()
            if (pm is AbsComponentRegister) {
                register = pm
            }
        } catch (e: Exception) {
            FLog.d(TAG, "ComponentRegister $className 未使用")
        }
        if (register != null) {
            register.onComponentRegister(param)
            FLog.d(TAG, "ComponentRegister $className 已初始化")
        }
    }

    private fun preloadFramework(finAppConfig: FinAppConfig, application: Application) {
        val storeConfigList = finAppConfig.finStoreConfigs
        if (storeConfigList.isEmpty()) {
            return
        }
        val finStoreConfigs = finAppConfig.finStoreConfigs
        val allList = mutableListOf<FinStoreConfig>()

        for (finStoreConfig in finStoreConfigs) {
            // Only configs that request preloading and are not offline are fetched.
            if (finStoreConfig.enablePreloadFramework && !finStoreConfig.isOffline()) {
                allList.add(finStoreConfig)
            }
        }
        if (allList.isNotEmpty()) {
            // The fetch runs off the calling thread, so init reports success without waiting for
            // it. Each config gets its own ApiChecker, and a failure for one config is logged
            // without stopping the rest.
            doAsync {
                for (finStoreConfig in allList) {
                    try {
                        val apiChecker = ApiChecker(application, finAppConfig)
                        apiChecker.getFramework(finStoreConfig)
                    } catch (e: Throwable) {
                        FLog.e(TAG, "preloadFramework getFramework error", e)
                    }
                }
            }
        }
    }

    /**
     * Clearing after notifying makes each observer one-shot, so a later init notifies only the
     * observers added after this point.
     */
    private fun initCallbackSuccess(result: Any?) {
        for (cb in initStatusObservers) {
            cb.onSuccess(result)
        }
        initStatusObservers.clear()
    }

    private fun initCallbackError(code: Int, error: String) {
        for (cb in initStatusObservers) {
            cb.onError(code, error)
        }
        initStatusObservers.clear()
    }

    /**
     * Unlike the success and error paths, this keeps the observers registered so that later final
     * callbacks still reach them.
     */
    private fun initCallbackProgress(status: Int, info: String?) {
        for (cb in initStatusObservers) {
            cb.onProgress(status, info)
        }
    }

    /**
     * 判断当前是否为小程序子进程
     */
    fun isFinAppProcess(context: Context): Boolean {
        return FinAppProcess.CREATOR.isFinAppProcess(context)
    }

    /**
     * 判断小程序SDK是是否初始化完成
     */
    fun isInitSuccess(): Boolean {
        return initSuccess
    }

    /**
     * 对外提供的导出日志接口
     */
    @JvmOverloads
    fun exportLogFile(
        context: Context,
        appId: String? = null,
        date: Date? = null,
        exportDir: File
    ): Boolean {
        // Delegates directly to FLog. A null appId or date is passed through unchanged.
        return FLog.exportLogFile(context, appId, date, exportDir)
    }

    /**
     * 对外提供的动态更新日志设置接口
     */
    fun updateLogConfig(
        context: Context,
        enableLog: Boolean,
        enableXLogConsole: Boolean,
        logLevel: XLogLevel,
        logDir: File,
        logMaxAliveSec: Long
    ) {
        // The stored config is updated only when init has set one, but FLog receives the new
        // settings either way.
        finAppConfig?.isEnableLog = enableLog
        finAppConfig?.isEnableXLogConsole = enableXLogConsole
        finAppConfig?.logLevel = logLevel
        finAppConfig?.xLogDir = logDir.absolutePath
        finAppConfig?.logMaxAliveSec = logMaxAliveSec
        FLog.updateLogConfig(context, enableLog, enableXLogConsole, logLevel, logDir, logMaxAliveSec)
    }
}
