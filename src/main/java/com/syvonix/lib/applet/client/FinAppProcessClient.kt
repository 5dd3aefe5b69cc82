/*
 * Acts as a process-wide holder through which host code plugs handlers and callbacks into the
 * applet process and reads its current state. Its nullable properties are plain mutable slots that
 * host code assigns and applet code reads. The getters read FinAppEnv, either for the current
 * applet or for a given appId. The scope methods forward to FinAppClient unchanged. The
 * loading-page and resume paths act only on a FinAppHomeActivity and yield null or do nothing
 * otherwise. updateLogConfig pushes new log settings both into the current applet's config and
 * into FLog.
 */
package com.syvonix.lib.applet.client

import android.app.Activity
import android.content.Context
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.api.AppletBackPressedHandler
import com.syvonix.lib.applet.sdk.api.AppletConfigHandler
import com.syvonix.lib.applet.sdk.api.AppletCustomJSInjectionHandler
import com.syvonix.lib.applet.sdk.api.AppletHTMLWebViewHandler
import com.syvonix.lib.applet.sdk.api.AppletHomeBackPressedHandler
import com.syvonix.lib.applet.sdk.api.AppletInteractionHandler
import com.syvonix.lib.applet.sdk.api.AppletTraceHandler
import com.syvonix.lib.applet.sdk.api.CapsuleHandler
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager
import com.syvonix.lib.applet.sdk.api.IAppletProcessApiManager
import com.syvonix.lib.applet.sdk.api.IAppletProcessHandler
import com.syvonix.lib.applet.sdk.impl.AppletProcessApiManagerImpl
import com.syvonix.xlog.XLogLevel
import java.io.File
import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlin.jvm.JvmOverloads

object FinAppProcessClient {
    @Deprecated(
        message = "Please use IAppletLifecycleObserver",
        level = DeprecationLevel.WARNING
    )
    var appletOpenCallback: AppletOpenCallback? = null

    /**
     * Internal, so only code in this module can assign the handler for calls coming from the main
     * process.
     */
    internal var mainProcessCallHandler: IAppletProcessApiManager.MainProcessCallHandler? = null

    var appletProcessHandler: IAppletProcessHandler? = null

    var appletCustomJSInjectionHandler: AppletCustomJSInjectionHandler? = null

    var appletConfigHandler: AppletConfigHandler? = null

    var appletTraceHandler: AppletTraceHandler? = null

    var appletBackPressedHandler: AppletBackPressedHandler? = null
    var appletHomeBackPressedHandler: AppletHomeBackPressedHandler? = null

    var appletLoadingCallback: AppletLoadingCallback? = null

    var appletHTMLWebViewHandler: AppletHTMLWebViewHandler? = null

    var capsuleHandler: CapsuleHandler? = null

    var appletInteractionHandler: AppletInteractionHandler? = null

    var callback: Callback? = null

    fun getAppletProcessActivity(): Activity? {
        // Null when FinAppEnv holds no current applet activity.
        return FinAppEnv.appletActivity
    }

    fun getAppletProcessActivity(appId: String): Activity? {
        return FinAppEnv.getAppletActivity(appId)
    }

    fun getAppletProcessApiManager(): IAppletProcessApiManager {
        // Falls back to an empty appId when no applet context or info is loaded. Each call builds
        // a new manager instance.
        val appId = FinAppEnv.finContext?.finAppInfo?.appId ?: ""
        return AppletProcessApiManagerImpl(appId)
    }

    fun isFinAppProcess(): Boolean {
        return FinAppEnv.isAppletProcess
    }

    fun getAppletProcessApiManager(appId: String): IAppletProcessApiManager {
        // Also builds a new instance per call, with the appId passed through unchecked.
        return AppletProcessApiManagerImpl(appId)
    }

    @Deprecated(
        message = "逻辑重复，建议使用FinAppClient.getScopeList",
        replaceWith = ReplaceWith("FinAppClient.getScopeList(context, appId)")
    )
    fun getScopeList(
        context: Context,
        appId: String
    ): List<AppletScopeBean> {
        // Forwards unchanged, so results match FinAppClient.getScopeList exactly.
        return FinAppClient.getScopeList(context, appId)
    }

    @Deprecated(
        message = "逻辑重复，建议使用FinAppClient.updateScopeStatus",
        replaceWith = ReplaceWith("FinAppClient.updateScopeStatus(context, appId, scope, status)")
    )
    fun updateScopeStatus(
        context: Context,
        appId: String,
        scope: String,
        status: AppletScopeBean.Status
    ): Boolean {
        // Forwards unchanged and returns FinAppClient's result.
        return FinAppClient.updateScopeStatus(
            context,
            appId,
            scope,
            status
        )
    }

    /**
     * JvmOverloads also gives Java callers a no-argument version that looks up the current
     * applet's activity.
     */
    @JvmOverloads
    fun getLoadingPage(appId: String? = null): IFinAppletLoadingPage? {
        // With an appId, looks up that applet's activity. If that lookup returns null, it falls
        // back to the current activity. For example, getLoadingPage("a") with no activity for "a"
        // returns the current applet's loading page.
        val activity = appId?.let { getAppletProcessActivity(appId) } ?: getAppletProcessActivity()
        // Any activity that is not a FinAppHomeActivity yields a null host, and so a null loading
        // page.
        var host = (activity as? FinAppHomeActivity)?.getAppHost()
        return host?.getLoadingPage()
    }

    fun getPerformanceManager(): IAppletPerformanceManager? {
        return FinAppEnv.finContext?.performanceManager
    }

    fun getPerformanceManager(appId: String): IAppletPerformanceManager? {
        // Null when FinAppEnv has no context for this appId.
        return FinAppEnv.getFinContext(appId)?.performanceManager
    }

    fun resumeLaunch(appId: String, resume: Boolean, activity: Activity) {
        // Other activity types are ignored silently, so the launch is not resumed for them.
        if (activity is FinAppHomeActivity) {
            val appHost = activity.getAppHost()
            appHost.resume(appId, resume)
        }
    }

    /**
     * An instance is passed to showCustomContent. Calling onComplete hands the appId, the resume
     * flag and the activity to resumeLaunch.
     */
    open class AppletCustomContentHandler {
        fun onComplete(appId: String, resume: Boolean, activity: Activity) {
            resumeLaunch(appId, resume, activity)
        }
    }

    /**
     * shouldShowCustomContent decides per applet whether custom content is shown.
     * showCustomContent does nothing by default, so implementers override it.
     */
    interface AppletLoadingCallback {
        fun shouldShowCustomContent(finAppInfo: FinAppInfo): Boolean

        fun showCustomContent(
            finAppInfo: FinAppInfo,
            activity: Activity,
            callback: AppletCustomContentHandler
        ) {
        }
    }

    interface Callback {
        /**
         * Both lists are nullable and are requested per activity.
         */
        fun getRegisterExtensionApis(activity: Activity): List<IApi>?
        fun getRegisterExtensionWebApis(activity: Activity): List<IApi>?
    }

    @Deprecated(
        message = "Please use IAppletLifecycleObserver",
        level = DeprecationLevel.WARNING
    )
    interface AppletOpenCallback {
        fun onAppletOpen(activity: Activity, appId: String, finAppInfo: FinAppInfo)
    }

    fun updateLogConfig(
        context: Context,
        enableLog: Boolean,
        enableXLogConsole: Boolean,
        logLevel: XLogLevel,
        logDir: File,
        logMaxAliveSec: Long
    ) {
        //更新config
        FinAppEnv.finContext?.finAppConfig?.apply {
            this.isEnableLog = enableLog
            this.isEnableXLogConsole = enableXLogConsole
            this.logLevel = logLevel
            // The directory is stored as its absolute path string.
            this.xLogDir = logDir.absolutePath
            this.logMaxAliveSec = logMaxAliveSec
        }
        //更新core日志
        FLog.updateLogConfig(
            context,
            enableLog,
            enableXLogConsole,
            logLevel,
            logDir,
            logMaxAliveSec
        )
    }

}
