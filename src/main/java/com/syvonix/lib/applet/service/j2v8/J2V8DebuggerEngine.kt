/*
 * Loads the J2V8 native library for the device's primary ABI and runs a debuggable V8 runtime on
 * its own HandlerThread, while a main-looper handler receives debugger-channel messages by numeric
 * code. Code 3 starts the V8 thread, which creates the runtime, attaches the Inspector, sets up
 * the engine and loads the service. Codes 4 and 5 set ready. Scripts are queued as pending tasks
 * until both released and ready are true, and are then drained onto the V8 thread. The buffer
 * overrides post their parent call onto the V8 thread instead of running it on the caller's
 * thread.
 */
package com.syvonix.lib.applet.service.j2v8

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.webkit.ValueCallback
import com.eclipsesource.v8.V8
import com.syvonix.lib.applet.debug.adapter.EngineAdapter
import com.syvonix.lib.applet.debug.inspector.Inspector
import com.syvonix.lib.applet.debug.inspector.InspectorMethods
import com.syvonix.lib.applet.debug.inspector.RuntimeMethods
import com.syvonix.lib.applet.debug.inspector.V8Messenger
import com.syvonix.lib.applet.debug.remote.ApiChecker
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.service.EngineContext
import com.syvonix.lib.applet.utils.DeviceInfoUtils
import com.syvonix.lib.applet.utils.StorageUtil
import org.json.JSONObject

@SuppressLint("UnsafeDynamicallyLoadedCode")
open class J2V8DebuggerEngine(engineContext: EngineContext) : J2V8Engine(engineContext) {

    /**
     * Written on the main thread by codes 4 and 5 and read inside the block posted to the V8
     * thread, so it is volatile to keep both threads seeing the same value.
     */
    @Volatile
    private var ready = false

    init {
        // Loading runs before initMainHandler, so a load failure also skips creating mainHandler;
        // the error is only logged.
        try {
            System.load(
                StorageUtil.getJ2v8SoPath(activity.applicationContext, DeviceInfoUtils.getPrimaryAbi())
            )
            initMainHandler()
        } catch (t: Throwable) {
            FLog.e(TAG, "load j2v8 so failed", t)
        }
    }

    override val bridgeTag: String = TAG

    override fun initDebugger() {
        // Only the "remoteDebug" app type opens the debugger connection, and ApiChecker is given
        // mainHandler so incoming messages reach the codes handled in initMainHandler.
        if (appInfo.appType == "remoteDebug") {
            val debugInfo = appInfo.debugInfo
            ApiChecker.connect(activity as FinAppHomeActivity, debugBridge, debugInfo?.channelId, debugInfo?.url)
            ApiChecker.setHandler(mainHandler)
        }
    }

    /**
     * Drains queued work only once the runtime exists and the ready signal has arrived, posting
     * each task to the V8 thread rather than running it on the caller, which may be the main
     * thread.
     */
    private fun dispatchPendingOnV8Thread() {
        if (released && ready) {
            runPendingTasks {
                v8ThreadHandler.post(it)
            }
        }
    }

    private lateinit var mainHandler: Handler

    private lateinit var handlerThread: HandlerThread

    private lateinit var v8ThreadHandler: Handler

    /**
     * Assigned inside the block posted to the V8 thread in startV8Thread, so it exists only after
     * that block has run.
     */
    private lateinit var v8Messenger: V8Messenger

    private fun initMainHandler() {
        // Debugger channel messages, handled on the main thread
        mainHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Code 1 parses a debugger JSON message, 2 forwards a raw string to the Inspector,
                // 3 starts the V8 thread, 4 marks ready, 5 marks ready and also notifies the
                // Inspector; any other code is ignored.
                when (msg.what) {
                    1 -> {
                        handleDebugMessage(msg.obj as String)
                    }
                    2 -> {
                        Inspector.sendMessage(msg.obj as String)
                    }
                    3 -> {
                        startV8Thread()
                    }
                    4 -> {
                        ready = true
                        dispatchPendingOnV8Thread()
                    }
                    5 -> {
                        ready = true
                        dispatchPendingOnV8Thread()
                        Inspector.onReady()
                    }
                }
            }
        }
    }

    private fun startV8Thread(){
        // Each call creates and starts a new HandlerThread and replaces the handler bound to its
        // looper.
        handlerThread = HandlerThread("v8Thread")
        handlerThread.start()
        v8ThreadHandler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    6 -> {
                        // Inspector messages are dispatched on the V8 thread
                        v8Messenger.dispatchMessage(msg.obj as String)
                    }
                    else -> {
                    }
                }
            }
        }
        Inspector.setAdapter(EngineAdapter(this))
        // This runs on the main thread, where a WebView for appInfo is created when the cached
        // user agent is empty, and the value is read again afterwards.
        var userAgent = FinAppEnv.userAgent
        if (TextUtils.isEmpty(userAgent)) {
            host.webViewManager.createWebView(appInfo)
            userAgent = FinAppEnv.userAgent
        }
        // The runtime is created inside this posted block so that it is made on, and used from,
        // the V8 thread.
        v8ThreadHandler.post {
            val v8 = V8.createV8RuntimeForSyvonix(
                null,
                StorageUtil.getJ2v8SoPath(activity.applicationContext, DeviceInfoUtils.getPrimaryAbi())
            )
            this@J2V8DebuggerEngine.v8 = v8
            v8Messenger = V8Messenger(
                this@J2V8DebuggerEngine.v8,
                mainHandler
            )
            Inspector.attach(v8Messenger, v8ThreadHandler)
            setupEngine(v8, userAgent)
            released = true
            // If the ready signal has already arrived, the service loads at once; otherwise
            // loading is queued and runs once a ready code triggers dispatchPendingOnV8Thread.
            if (ready) {
                this@J2V8DebuggerEngine.loadService()
            } else {
                this@J2V8DebuggerEngine.postTask {
                    this@J2V8DebuggerEngine.loadService()
                }
            }
            this@J2V8DebuggerEngine.dispatchPendingOnV8Thread()
        }
    }

    /**
     * An empty string is skipped; JSONObject throws on malformed text and getString throws when
     * "method" is absent.
     */
    private fun handleDebugMessage(msg: String){
        if (msg != "") {
            val obj = JSONObject(msg)
            val method = obj.getString("method")
            if (method.startsWith("Runtime") && method == RuntimeMethods.ignoredMethod) {
                return
            }
            val methods = InspectorMethods
            // The direct method is answered here through v8Messenger with the id (0 when absent)
            // and params (null when absent) and is not forwarded to the V8 thread.
            if (method == methods.directMethod) {
                val id = obj.optLong("id")
                val params = obj.optJSONObject("params")
                v8Messenger.handleMethod(id, method, params)
            } else {
                // The watched, notified and tracked methods are shown to the Inspector first; they
                // and every other method then go to the V8 thread as code 6 with the original
                // text.
                if (method == methods.watchedMethod) {
                    Inspector.handleMethod(method, obj)
                }
                if (method == methods.notifiedMethod) {
                    Inspector.handleMethod(method, obj)
                }
                if (method == methods.trackedMethod) {
                    Inspector.handleMethod(method, obj)
                }
                v8ThreadHandler.sendMessage(v8ThreadHandler.obtainMessage(6, msg))
            }
        }
    }

    override fun executeJavaScript2(js: String, sourceUrl: String?, valueCallback: ValueCallback<String>?) {
        if (js.isBlank()) {
            return
        }
        // When ready, earlier queued tasks run before this script on the same V8-thread post, so
        // scripts keep the order in which they were submitted.
        if (released && ready) {
            v8ThreadHandler.post {
                runPendingTasks { it.run() }
                super.executeJavaScript2(js, sourceUrl, valueCallback)
            }
        } else {
            addPendingTask {
                super.executeJavaScript2(js, sourceUrl, valueCallback)
            }
        }
    }

    override fun createAudioDataBuffer(size: Int) {
        v8ThreadHandler.post {
            super.createAudioDataBuffer(size)
        }
    }
    override fun injectAudioDataBuffer(tag: String, ab: ByteArray, looping: Boolean) {
        v8ThreadHandler.post{
            super.injectAudioDataBuffer(tag, ab, looping)
        }
    }
    override fun releaseAudioDataBuffer() {
        v8ThreadHandler.post {
            super.releaseAudioDataBuffer()
        }
    }
    override fun destroy() {
        super.destroy()
        // Clearing both queues before posting the release means only the release runs on the V8
        // thread; quitSafely still lets that already-queued release finish before the looper
        // stops.
        mainHandler.removeCallbacksAndMessages(null)
        v8ThreadHandler.removeCallbacksAndMessages(null)
        v8ThreadHandler.post {
            v8.release(false)
        }
        try {
            handlerThread.quitSafely()
        } catch (t: Throwable) {
            FLog.e(TAG, "quit handler", t)
        }
        // Reset so later executeJavaScript2 calls are queued instead of posted to a released
        // runtime.
        released = false
    }
    override fun createArrayBuffer(size: Int) {
        v8ThreadHandler.post {
            super.createArrayBuffer(size)
        }
    }
    override fun injectArrayBufferTriples(
        tag: String,
        buffers: List<Triple<String, Any, String>>,
        callbackWebViewId: String
    ) {
        v8ThreadHandler.post {
            super.injectArrayBufferTriples(tag, buffers, callbackWebViewId)
        }
    }
    override fun injectArrayBufferMap(
        instanceID: String,
        buffers: Map<String, Any>,
        callbackWebViewId: String,
        executionContext: String
    ) {
        v8ThreadHandler.post {
            super.injectArrayBufferMap(instanceID, buffers, callbackWebViewId, executionContext)
        }
    }

    companion object {
        private const val TAG = "J2V8DebuggerEngine"
    }
}
