package com.syvonix.lib.applet.main.host

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Process
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.AppletApisManager
import com.syvonix.lib.applet.api.media.backgroundaudio.BackgroundAudioModule
import com.syvonix.lib.applet.api.storage.StorageModule
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.ipc.FinAppProcess
import com.syvonix.lib.applet.ipc.FinAppProcessPool
import com.syvonix.lib.applet.jsbridge.ApiCollections
import com.syvonix.lib.applet.ipc.callback.AppletApiCallback
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinContext
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.main.offline.OfflineWebConfig
import com.syvonix.lib.applet.modules.ext.applyFloatWindow
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.CapsuleView

/**
 * The host of an applet that owns its screen (the FinAppHomeActivity slots): it holds the root
 * view the pages are laid into, the registered API names, back handling and the events queued
 * for the applet's service layer until that layer takes them.
 */
class AppHost(
    activity: FragmentActivity,
    finAppInfo: FinAppInfo,
    val isSingleTask: Boolean,
    val isSingleProcess: Boolean,
    private val apiNameList: List<String>,
    private val webApiNameList: List<String>,
    private val extensionWhiteList: List<String>?,
    val error: Error?
) : Host(activity, finAppInfo, FinAppEnv.finAppConfig) {

    /** An event waiting for the service layer. */
    class ServiceEvent(
        val event: String,
        val params: String?,
        val webViewId: Int?,
        val callback: ValueCallback<String>?
    )

    private val rootLayout: FrameLayout by lazy {
        FrameLayout(activity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private val pendingServiceEvents = mutableListOf<ServiceEvent>()

    /** Takes the service events; set by the service layer once it runs. */
    @Volatile
    var serviceEventHandler: ((ServiceEvent) -> Unit)? = null
        set(value) {
            field = value
            if (value != null) {
                val events = synchronized(pendingServiceEvents) {
                    pendingServiceEvents.toList().also { pendingServiceEvents.clear() }
                }
                events.forEach(value)
            }
        }

    @Volatile
    var isStarted = false
        private set

    /** The applet's API manager, made when the applet starts: the pages' and the service's API calls go to it. */
    var apisManager: AppletApisManager? = null
        private set

    fun getView(): ViewGroup = rootLayout

    fun getRootLayout(): ViewGroup = rootLayout

    override fun getContainerView(): ViewGroup = rootLayout

    fun getAppContext(): Context = activity.applicationContext

    fun getAppInfo(): FinAppInfo = finAppInfo

    @get:JvmName("finContextValue")
    private val finContext by lazy { FinContext(finAppInfo, finAppConfig) }

    fun getFinContext(): FinContext = finContext

    // the main-process API service is needed only where the applet's screen runs in an applet process of its own
    override fun isRemoteServiceDisabled(): Boolean = isSingleProcess || !FinAppProcess.isFinAppProcess(activity)

    override fun getExtendsApiNames(): List<String> {
        val names = apiNameList + webApiNameList
        val whiteList = extensionWhiteList ?: return names
        return names.filter { it in whiteList }
    }

    override fun sendToServiceJSBridge(
        event: String,
        params: String?,
        webViewId: Int?,
        callback: ValueCallback<String>?
    ) {
        val serviceEvent = ServiceEvent(event, params, webViewId, callback)
        val handler = synchronized(pendingServiceEvents) {
            serviceEventHandler ?: run { pendingServiceEvents.add(serviceEvent); null }
        }
        handler?.invoke(serviceEvent)
    }

    /** Starts the applet: its lifecycle goes to CREATED and follows the screen from there. */
    fun start() {
        if (error != null) {
            FLog.e(TAG, "start ${finAppInfo.appId} with error ${error.errCode}: ${error.message}")
        }
        isStarted = true
        val extensionApis = FinAppProcessClient.callback?.getRegisterExtensionApis(activity).orEmpty()
        // the host's web APIs for this screen serve its web pages (the web API managers read the SDK's web API registry)
        val webApis = FinAppProcessClient.callback?.getRegisterExtensionWebApis(activity).orEmpty()
        FinAppClient.extensionWebApiManager.registerApis(webApis)
        val apis = AppletApisManager(this, ApiCollections(internalApis(), extensionApis, extensionWhiteList), finStoreConfig)
        apisManager = apis
        apis.createApis()
        // the applet's screen joins the process pool: its process record (slot, task, mode) and its activity; a screen
        // in the app's own process is recorded single-process (the pool finishes it, and kills no process, to close it)
        val info = finAppInfo
        FinAppProcessPool.addProcess(FinAppProcess(Process.myPid(), activity.taskId, activity.javaClass.name, info.codeId,
            info.appId, info.appType.orEmpty(), info.appVersion.orEmpty(), info.md5.orEmpty(),
            info.finStoreConfig?.storeName.orEmpty(), info.frameworkVersion.orEmpty(), isSingleTask,
            isSingleProcess || !FinAppProcess.isFinAppProcess(activity), info.fromAppId, false, info.launchTime), true)
        FinAppProcessPool.registerActivity(info.appId, activity)
        val home = activity as? FinAppHomeActivity
        home?.let { FinAppEnv.onActivityCreate(info.appId, it) }
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        activity.lifecycle.addObserver(object : androidx.lifecycle.LifecycleEventObserver {
            override fun onStateChanged(
                source: androidx.lifecycle.LifecycleOwner,
                event: Lifecycle.Event
            ) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        apis.resumeApis()
                        home?.let { FinAppEnv.onActivityResume(info.appId, it) }
                    }
                    Lifecycle.Event.ON_PAUSE -> apis.pauseApis()
                    Lifecycle.Event.ON_DESTROY -> {
                        apis.destroy()
                        FinAppProcessPool.unregisterActivity(info.appId, activity)
                        home?.let { FinAppEnv.onActivityDestroy(info.appId, it) }
                        FinAppClient.extensionWebApiManager.unregisterApis(webApis)
                    }
                    else -> {}
                }
                lifecycleRegistry.handleLifecycleEvent(event)
            }
        })
    }

    /**
     * The SDK's own API modules and the plugins that this build holds (each made with this host); a plugin that is
     * absent is left out.
     */
    private fun internalApis(): List<IApi> = listOf<IApi>(BackgroundAudioModule(this), StorageModule(this)) + PLUGIN_CLASSES.mapNotNull { name ->
        try {
            Class.forName(name).getConstructor(Host::class.java).newInstance(this) as IApi
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    /**
     * The host's answer to a launch it held for its own content (FinAppProcessClient.resumeLaunch):
     * true goes on with the launch, false ends it. An answer for another applet is ignored.
     */
    fun resume(appId: String, resume: Boolean) {
        if (appId != this.appId) {
            return
        }
        if (!resume) {
            activity.finish()
        } else if (!isStarted) {
            start()
        }
    }

    /** Closes the screen and starts the applet again with the intent that started it. */
    fun restart() {
        val intent = Intent(activity.intent)
        activity.finish()
        activity.startActivity(intent)
    }

    fun moveTaskToFront() {
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
        am.moveTaskToFront(activity.taskId, 0)
    }

    /** Whether the back key is taken before the pages see it: the applet's service asks for it. */
    fun consumeBackPressed(): Boolean = false

    /** The address of the web-view component on the current page; empty when the page has none. */
    fun getWebViewUrl(callback: ValueCallback<String>) {
        callback.onReceiveValue(currentPage?.pageCore?.htmlWebLayout?.url.orEmpty())
    }

    /** The user agent of the web-view component on the current page; empty when the page has none. */
    fun getWebViewUserAgent(callback: ValueCallback<String>) {
        callback.onReceiveValue(currentPage?.pageCore?.htmlWebLayout?.userAgent.orEmpty())
    }

    override fun capturePicture(snapShotWholePage: Boolean, callback: (Bitmap?) -> Unit) {
        val view = (if (snapShotWholePage) null else currentPage?.pageCore) ?: rootLayout
        if (view.width <= 0 || view.height <= 0) {
            callback(null)
            return
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        callback(bitmap)
    }

    /**
     * Hands a call of the applet to the host app's MainProcessCallHandler (the applet runs in the
     * app's own process here). With no handler registered the call fails with 9000.
     */
    fun callMainProcess(name: String, params: String?, callback: AppletApiCallback) {
        val handler = FinAppProcessClient.mainProcessCallHandler
        if (handler == null) {
            callback.onError(9000, "no main process call handler for $name")
            return
        }
        handler.onMainProcessCall(name, params, object : FinCallback<String> {
            override fun onSuccess(result: String?) = callback.onSuccess(result)
            override fun onError(code: Int, error: String?) = callback.onError(code, error)
            override fun onProgress(status: Int, info: String?) {}
        })
    }

    /** Reloads the web-view component of the current page; 13032 when the page has none. */
    fun reloadWebView(callback: FinCallback<Any>) {
        val htmlWebLayout = currentPage?.pageCore?.htmlWebLayout
        if (htmlWebLayout == null) {
            callback.onError(13032, "no web view on the current page")
            return
        }
        htmlWebLayout.reload()
        callback.onSuccess(null)
    }

    /** Shows or hides the red dot on the capsule's more button. */
    fun setMoreMenuRedDotVisible(visible: Boolean) {
        activity.findViewById<CapsuleView>(R.id.capsuleView)?.setRedDotVisible(visible)
    }

    /**
     * How an offline web applet is served: its pages are asked for under its store's server (the origin, as
     * "<origin>/finofflineweb/<path>"), starting at its app path; null for other applets.
     */
    fun getOfflineWebConfig(): OfflineWebConfig? {
        if (!finAppInfo.isOfflineWeb) return null
        val origin = finStoreConfig.apiServer.trimEnd('/')
        val startUrl = finAppInfo.appPath?.takeIf { it.isNotEmpty() }?.let { "$origin/finofflineweb/${it.trimStart('/')}" }
        return OfflineWebConfig(origin, startUrl)
    }

    /** Lays the applet's window out again after its float window config changed (FinAppConfig.UIConfig.floatWindowConfig). */
    fun refreshFloatWindow() {
        activity.applyFloatWindow(finAppConfig.uiConfig?.floatWindowConfig)
    }

    /** Back to the applet's first page (the navigation bar's home button). */
    fun goHome() {
        if (!backKeyHandler.backToHome()) {
            FLog.d(TAG, "goHome: ${finAppInfo.appId} is on its first page")
        }
    }

    fun handleBackPressed() {
        if (isSingleTask) {
            activity.moveTaskToBack(true)
        } else {
            activity.finish()
        }
    }

    fun handleNewIntent(intent: Intent, shouldHandleBack: Boolean) {
        if (shouldHandleBack) {
            handleBackPressed()
        } else {
            apisManager?.dispatchNewIntent(intent)
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        FLog.d(TAG, "activity result $requestCode -> $resultCode")
        apisManager?.dispatchActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val TAG = "AppHost"

        /** The plugin APIs of the SDK's plugin modules (contact, calendar, map), by class name. */
        private val PLUGIN_CLASSES = listOf(
            "com.syvonix.mop.contact.apis.ContactPlugin",
            "com.syvonix.mop.calendar.apis.CalendarPlugin",
            "com.syvonix.mop.plugins.maps.apis.map.MapPlugin"
        )
    }
}
