package com.syvonix.lib.applet.main.host

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleRegistry
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.sdk.api.AppletConfigHandler
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.BackKeyHandler
import com.syvonix.lib.applet.page.Page
import com.syvonix.lib.applet.sdk.api.IAppletApiManager
import java.util.WeakHashMap

/**
 * The host of one running applet: its screen, its app info and config, the bridge to its service
 * layer and its lifecycle. The applet's views and API modules reach the runtime through it.
 */
abstract class Host(
    val activity: FragmentActivity,
    finAppInfo: FinAppInfo,
    val finAppConfig: FinAppConfig
) {

    init {
        synchronized(hosts) { hosts[activity] = this }
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                synchronized(hosts) { if (hosts[activity] === this@Host) hosts.remove(activity) }
            }
        })
    }

    @Volatile
    var finAppInfo: FinAppInfo = finAppInfo
        protected set

    val appId: String get() = finAppInfo.appId.orEmpty()

    /** The loading page of the applet's screen, once the screen has made it. */
    fun getLoadingPage(): IFinAppletLoadingPage? = (activity as? FinAppHomeActivity)?.loadingPage

    @get:JvmName("loadingPageValue")
    val loadingPage: IFinAppletLoadingPage? get() = getLoadingPage()

    val finStoreConfig: FinStoreConfig get() = finAppInfo.finStoreConfig

    private var appConfigOfInfo: Pair<FinAppInfo, AppConfig>? = null

    /** The config of the applet as it now runs (made anew when its app info is replaced). */
    val appConfig: AppConfig
        get() = appConfigOfInfo?.takeIf { it.first === finAppInfo }?.second
            ?: AppConfig(finAppInfo, finAppConfig).also { appConfigOfInfo = finAppInfo to it }

    private var runtimeOfInfo: Pair<FinAppInfo, AppletRuntime>? = null

    /** The runtime of the applet as it now runs (made anew when its app info is replaced). */
    fun getRuntime(): AppletRuntime =
        runtimeOfInfo?.takeIf { it.first === finAppInfo }?.second
            ?: AppletRuntime(finAppInfo).also { runtimeOfInfo = finAppInfo to it }

    /** The applet's page stack. */
    @get:JvmName("backKeyHandlerValue")
    val backKeyHandler: BackKeyHandler = BackKeyHandler()

    fun getBackKeyHandler(): BackKeyHandler? = backKeyHandler

    /** The page on top of the applet's page stack; null before the first page opens. */
    val currentPage: Page?
        @JvmName("currentPageOrNull") get() = backKeyHandler.currentPage

    fun getCurrentPage(): Page? = backKeyHandler.currentPage

    /** The lifecycle of the applet itself: moves with the screen, and to DESTROYED when the applet ends. */
    val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(activity) }

    /** The applet runs as a component inside another screen rather than owning its own. */
    open val isComponent: Boolean get() = false

    /** The view that the applet's own views (its pages, a watermark) are laid into. */
    abstract fun getContainerView(): ViewGroup

    /** True when the applet's service runs in this process, without the remote (main-process) service. */
    open fun isRemoteServiceDisabled(): Boolean = false

    /** True once the login session that started the applet is no longer valid. */
    open fun isSessionInvalid(): Boolean = false

    /** The names of the extension APIs the host app registered for this applet. */
    abstract fun getExtendsApiNames(): List<String>

    /** Sends an event with its JSON params to the applet's service layer. */
    abstract fun sendToServiceJSBridge(
        event: String,
        params: String?,
        webViewId: Int? = null,
        callback: ValueCallback<String>? = null
    )

    /**
     * Runs a call of the SDK's main-process API for this applet. The applet runs in the app's own
     * process here, so [call] gets FinAppClient's API manager directly; [name] names it in the log.
     */
    fun callServerApi(name: String, call: (IAppletApiManager) -> Unit) {
        FLog.d("Host", "callServerApi $name for $appId")
        call(FinAppClient.appletApiManager)
    }

    /**
     * Runs a call of the main-process config handler for this applet (the cookies of its web view ...). The applet runs
     * in the app's own process here, so [call] gets the handler FinAppProcessClient holds, or one with the defaults
     * (answering nothing) when the host set none; [name] names it in the log.
     */
    fun invokeServiceCallback(name: String, call: (AppletConfigHandler) -> Unit) {
        FLog.d("Host", "invokeServiceCallback $name for $appId")
        call(FinAppProcessClient.appletConfigHandler ?: object : AppletConfigHandler {})
    }

    private val backgroundTasks = BackgroundTaskState()

    /** Whether the applet runs a task in the background (its background audio plays). */
    fun backgroundTaskState(): BackgroundTaskState = backgroundTasks

    /**
     * Draws the applet's screen into a bitmap: the current page's view, or with [snapShotWholePage] the whole screen;
     * null when there is nothing laid out to draw.
     */
    abstract fun capturePicture(snapShotWholePage: Boolean, callback: (Bitmap?) -> Unit)

    /** What the applet's store lets the host app take over (its apiOverride). */
    fun getOverrideSettings(): OverrideSettings = OverrideSettings(finStoreConfig.apiOverride)

    /** Takes the user one step back: closes the applet when there is nothing left to go back to. */
    open fun goBack() {
        activity.onBackPressed()
    }

    open fun onGameStart() {}

    open fun onOfflineWebPageStart() {}

    open fun onOfflineWebPageLoaded(loadTime: Long) {}

    open fun onOfflineWebPageLeave(url: String?) {}

    companion object {
        /** The host of each applet screen, by its activity. */
        internal val hosts = WeakHashMap<android.app.Activity, Host>()
    }
}

/** The background tasks of an applet as its host knows them. */
class BackgroundTaskState {
    @Volatile
    var running = false
        private set

    fun setRunningBackgroundTasks(running: Boolean) {
        this.running = running
    }
}

/** The host of the applet screen that holds this view, or null outside an applet screen. */
fun View.findHostFromParent(): Host? {
    var c: android.content.Context? = context
    while (c is android.content.ContextWrapper) {
        if (c is android.app.Activity) {
            return synchronized(Host.hosts) { Host.hosts[c] }
        }
        c = c.baseContext
    }
    return null
}
