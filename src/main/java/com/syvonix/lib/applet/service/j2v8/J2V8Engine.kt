/*
 * Runs a mini-program's JavaScript on an embedded V8 runtime through J2V8. setupEngine must run
 * first: it stores the runtime and installs the globals that scripts rely on, including navigator,
 * the bridge handler methods, logging functions and, for games, proxy and native bindings. After
 * that, the service script and package scripts are loaded either from stream-loaded package
 * archives read through ApiChecker or from plain files in the packages directory, and each script
 * URL is recorded in scriptMap. Bulk bytes reach JavaScript by being copied into V8ArrayBuffers
 * registered as globals, followed by a call to window.bigData. Timer custom events from JavaScript
 * are parsed and scheduled on a Timer that sends events back, and a lock-guarded runnable queue
 * holds pending tasks until they are drained or cleared.
 */
package com.syvonix.lib.applet.service.j2v8

import android.text.TextUtils
import android.webkit.ValueCallback
import androidx.annotation.Keep
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8Value
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.jsbridge.JSCoreBridge
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.webview.UserAgentProvider
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.service.AbsJSEngine
import com.syvonix.lib.applet.service.EngineContext
import com.syvonix.lib.applet.service.PageScripts
import com.syvonix.lib.applet.service.j2v8.timer.Timer
import com.syvonix.lib.applet.service.j2v8.timer.TimerEvent
import com.syvonix.lib.applet.streamload.ftpkg.ApiChecker
import com.syvonix.lib.applet.utils.RunnableQueue
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.StreamLoadUtils
import org.json.JSONObject
import java.io.File

/**
 * Shared J2V8 base that subclasses finish; everything here assumes setupEngine has already
 * assigned v8.
 */
internal abstract class J2V8Engine(engineContext: EngineContext) : AbsJSEngine(engineContext), IJ2V8Engine {
    /**
     * Created lazily under the lock on this engine by postTask or cancelTask, and reset to null by
     * drainTasks so the next post starts a fresh queue.
     */
    private var taskQueue: RunnableQueue? = null

    /**
     * Reading this before setupEngine assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var v8: V8

    /**
     * Maps the script URL used in V8 to its source file path or package entry name.
     */
    val scriptMap: HashMap<String, String> by lazy {
        hashMapOf<String, String>()
    }
    /**
     * Created on first use; destroy() touches it, so it is created at teardown even if no timer
     * was ever set.
     */
    private val timer: Timer by lazy {
        Timer()
    }
    /**
     * Exposed to JavaScript as the global "arraybuffer"; it is shared by every injectBigData call.
     */
    private var arrayBuffer: V8ArrayBuffer? = null
    /**
     * Exposed to JavaScript as the global "audioDataBuffer" and swapped for a new buffer whenever
     * a frame needs a different size.
     */
    private var audioDataBuffer: V8ArrayBuffer? = null

    /**
     * Volatile so that a write made on one thread is seen by readers on other threads.
     */
    @Volatile
    var isReleased = false

    /**
     * Allocates only once, and later calls with a different length are ignored until
     * releaseArrayBuffer clears the field.
     */
    open fun createArrayBuffer(bufferLength: Int) {
        if (arrayBuffer == null) {
            arrayBuffer = V8ArrayBuffer(v8, bufferLength)
            v8.add("arraybuffer", arrayBuffer)
        }
    }

    /**
     * The buffer only grows: with an existing 1024-byte buffer, a request for 4096 replaces it,
     * while a request for 512 keeps the 1024-byte one.
     */
    override fun createAudioDataBuffer(size: Int) {
        if (audioDataBuffer == null) {
            audioDataBuffer = V8ArrayBuffer(v8, size)
            v8.add("audioDataBuffer", audioDataBuffer)
        } else if (size > audioDataBuffer!!.limit()) {
            // The old handle is closed before the global is pointed at the replacement, so the
            // replaced Java handle is not left open.
            audioDataBuffer?.close()
            audioDataBuffer = V8ArrayBuffer(v8, size)
            v8.add("audioDataBuffer", audioDataBuffer)
        }
    }

    /**
     * Copies the frame into the shared buffer starting at position 0 and has JavaScript read it
     * through the "arraybuffer" global; nothing runs if createArrayBuffer was never called, and
     * script errors are logged rather than thrown.
     */
    open fun injectBigData(webViewId: String, buffer: ByteArray, width: Int, height: Int) {
        arrayBuffer?.rewind()
        arrayBuffer?.put(buffer)
        if (arrayBuffer != null) {
            val jsScript =
                "window.bigData({ target: '$webViewId', data: { buffer: {buffer:arraybuffer}, width: $width, height: $height }})"
            try {
                v8.executeScript(jsScript)
            } catch (t: Throwable) {
                FLog.e(TAG, "injectBigDataBuffer failed", t)
            }
        }
    }

    /**
     * Reuses the buffer only when its limit equals the frame size exactly, and otherwise
     * reallocates it to that size; for example, a 4096-byte buffer followed by a 2048-byte frame
     * becomes a new 2048-byte buffer, so JavaScript always sees a buffer as long as the frame.
     */
    override fun injectAudioDataBuffer(target: String, buffer: ByteArray, isLastFrame: Boolean) {
        if (buffer.size == audioDataBuffer?.limit()) {
            audioDataBuffer?.rewind()
        } else {
            audioDataBuffer?.close()
            audioDataBuffer = V8ArrayBuffer(v8, buffer.size)
            v8.add("audioDataBuffer", audioDataBuffer)
        }
        audioDataBuffer?.put(buffer)
        if (audioDataBuffer != null) {
            val jsScript =
                "window.bigData({ target: '$target', data: { buffer: audioDataBuffer, isLastFrame: $isLastFrame}})"
            try {
                v8.executeScript(jsScript)
            } catch (t: Throwable) {
                FLog.e(TAG, "injectAudioDataBuffer failed", t)
            }
        }
    }

    override fun releaseAudioDataBuffer() {
        audioDataBuffer?.close()
        audioDataBuffer = null
    }

    open fun releaseArrayBuffer() {
        arrayBuffer?.close()
        arrayBuffer = null
    }

    /**
     * First loads a shared script once, pageframe.js when lazy loading is off and common.app.js
     * when it is on, and then runs each requested package's scripts. The shared script is marked
     * as loaded before it is read, so a failed read is not retried.
     */
    override fun loadPackageScripts(packages: List<Package>) {
        val packagesDir = packageManager.getPackagesDirFile()
        if (!applet.isLazyLoading()) {

            val commonAppJS = "pageframe.js"
            if (!packageManager.isIndependentPackageLoaded(commonAppJS)) {
                packageManager.markIndependentPackageLoaded(commonAppJS)
                if (ApiChecker.isStreamLoad(appInfo.getAppId())) {
                    // In stream mode only the first package that is already loaded or independent
                    // supplies the shared script; the loop stops there even if that archive has no
                    // such entry.
                    for (pkg in packages) {
                        val isPackageLoaded = packageManager.isPackageLoaded(pkg)
                        val isIndependentPackage = pkg.independent ?: false
                        if (isPackageLoaded || isIndependentPackage) {
                            val pkgFile = "${packagesDir.absolutePath}${File.separator}${pkg.name}${StorageUtil.ftpkgFileSuffix}"
                            val ftpkg = ApiChecker.openPackage(pkgFile)
                            val scriptBytes = ApiChecker.readEntry(ftpkg, commonAppJS)
                            scriptBytes?.let {
                                val jsScript = String(it, Charsets.UTF_8)
                                executeJavaScript(jsScript)
                            }
                            break
                        }
                    }
                } else {
                    val commonAppJSFile = File(packagesDir, commonAppJS)
                    if (commonAppJSFile.exists()) {
                        executeJavaScript(commonAppJSFile.readText())
                    }
                }
            }
        } else {

            val commonAppJS = "common.app.js"
            if (!packageManager.isIndependentPackageLoaded(commonAppJS)) {
                packageManager.markIndependentPackageLoaded(commonAppJS)
                if (ApiChecker.isStreamLoad(appInfo.getAppId())) {
                    for (pkg in packages) {
                        val isPackageLoaded = packageManager.isPackageLoaded(pkg)
                        val isIndependentPackage = pkg.independent ?: false
                        if (isPackageLoaded || isIndependentPackage) {
                            val pkgFile = "${packagesDir.absolutePath}${File.separator}${pkg.name}${StorageUtil.ftpkgFileSuffix}"
                            val ftpkg = ApiChecker.openPackage(pkgFile)
                            val scriptBytes = ApiChecker.readEntry(ftpkg, commonAppJS)
                            scriptBytes?.let {
                                val jsScript = String(it, Charsets.UTF_8)
                                executeJavaScript(jsScript)
                            }
                            break
                        }
                    }
                } else {
                    val commonAppJSFile = File(packagesDir, commonAppJS)
                    if (commonAppJSFile.exists()) {
                        executeJavaScript(commonAppJSFile.readText())
                    }
                }
            }
        }

        // Per-package scripts are run in the order that groupScriptsByPkg returns them, with each
        // archive opened once for all of its scripts.
        if (ApiChecker.isStreamLoad(appInfo.getAppId())) {
            val packageScriptMap = this.groupScriptsByPkg(packages)
            for ((pkgName, scripts) in packageScriptMap) {
                // The scripts are marked as loaded before any entry is read, so entries that turn
                // out to be missing still count as loaded.
                packageManager.markPackagesLoaded(scripts)
                val ftpkg = ApiChecker.openPackage(
                    "${packagesDir.absolutePath}${File.separator}$pkgName${StorageUtil.ftpkgFileSuffix}"
                )
                for (script in scripts) {
                    val scriptBytes = ApiChecker.readEntry(ftpkg, script)
                    scriptBytes?.let {
                        val jsScript = String(it, Charsets.UTF_8)
                        val scriptName = "http://app/$script"
                        scriptMap[scriptName] = script
                        executeJavaScript2(jsScript, scriptName)
                    }
                }
            }
        } else {
            // In file mode the script name uses only the file's own name, while scriptMap stores
            // its absolute path.
            for (packageFileName in getLoadingPackageScripts(packages)) {
                packageManager.markIndependentPackageLoaded(packageFileName)
                val packageFile = File(packagesDir, packageFileName)
                if (packageFile.exists()) {
                    val scriptFileName = "http://app/${packageFile.name}"
                    scriptMap[scriptFileName] = packageFile.absolutePath
                    executeJavaScript2(packageFile.readText(), scriptFileName)
                }
            }
        }
    }

    /**
     * Runs the same per-package loading as loadPackageScripts but skips the shared common script.
     * In file mode it records nothing with the package manager.
     */
    override fun loadPackagesWithCallback(packages: List<Package>, callback: ValueCallback<String?>) {
        val packagesDir = packageManager.getPackagesDirFile()
        if (ApiChecker.isStreamLoad(appInfo.getAppId())) {
            val packageScriptMap = this.groupScriptsByPkg(packages)
            for ((pkgName, scripts) in packageScriptMap) {
                packageManager.markPackagesLoaded(scripts)

                val ftpkg = ApiChecker.openPackage(
                    "${packagesDir.absolutePath}${File.separator}$pkgName${StorageUtil.ftpkgFileSuffix}"
                )
                for (script in scripts) {
                    val scriptBytes = ApiChecker.readEntry(ftpkg, script)
                    scriptBytes?.let {
                        val jsScript = String(it, Charsets.UTF_8)
                        val scriptName = "http://app/$script"
                        scriptMap[scriptName] = script
                        executeJavaScript2(jsScript, scriptName)
                    }
                }
            }
        } else {
            getLoadingPackageScripts(packages)
                .map {
                    File(packagesDir, it)
                }
                .filter { packageFile -> packageFile.exists() }
                .forEach { packageFile ->
                    val scriptFileName = "http://app/${packageFile.name}"
                    scriptMap[scriptFileName] = packageFile.absolutePath
                    executeJavaScript2(packageFile.readText(), scriptFileName)
                }
        }
        // Called with null once every script has run synchronously, whether or not any script was
        // found.
        callback.onReceiveValue(null)
    }

    /**
     * The three timer events are handled here, and every other event falls through to the base
     * class.
     */
    override fun onCustomEvent(eventName: String?, eventData: String?, webViewId: String?) {
        when (eventName) {
            CUSTOM_EVENT_SET_TIMEOUT -> {
                setTimeout(eventData)
            }
            CUSTOM_EVENT_CLEAR_TIMEOUT -> {
                clearTimeout(eventData)
            }
            CUSTOM_EVENT_SET_INTERVAL -> {
                setInterval(eventData)
            }
            else -> super.onCustomEvent(eventName, eventData, webViewId)
        }
    }

    /**
     * Final, so no subclass can turn this into a no-op.
     */
    final override fun unsupportedCall() {
        throw UnsupportedOperationException()
    }

    /**
     * Drops pending queued tasks and then stops the timer; the V8 runtime and the array buffers
     * are not released here.
     */
    override fun destroy() {
        stopTasks()
        timer.destroy()
    }

    override fun executeJavaScript(script: String, valueCallback: ValueCallback<String?>?) {
        executeJavaScript2(script, null, valueCallback)
    }

    /**
     * Blank scripts are skipped, and execution happens only inside J2V8Utils.runIfNotReleased. If
     * the script throws, the stack trace is printed and the callback is never invoked. An array
     * result is passed through JSON.stringify, so returning [1,2] gives "[1,2]", and any other
     * result is passed as toString() or null.
     */
    override fun executeJavaScript2(script: String, scriptName: String?, callback: ValueCallback<String?>?) {
        if (script.isBlank()) {
            return
        }
        J2V8Utils.runIfNotReleased(v8) { v8 ->
            val retVal: Any?
            try {
                retVal = v8.executeScript(script, scriptName)
            } catch (e: Exception) {
                e.printStackTrace()
                return@runIfNotReleased
            }
            if (retVal is V8Array) {
                var objV8: V8Object? = null
                var arrV8: V8Array? = null
                try {
                    // JSON.stringify is called with the result wrapped in a one-element argument
                    // array, and both temporary handles are closed in finally.
                    objV8 = this@J2V8Engine.v8.getObject("JSON")
                    arrV8 = V8Array(this@J2V8Engine.v8).push(retVal)
                    val result = objV8.executeFunction("stringify", arrV8)
                    callback?.onReceiveValue(result?.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    objV8?.close()
                    arrV8?.close()
                }
            } else {
                callback?.onReceiveValue(retVal?.toString())
            }
            (retVal as? V8Value)?.close()
        }
    }

    /**
     * Each triple is (key, data, encoding): data must be a String unless the encoding is "binary",
     * and a ByteArray when it is, or the cast throws ClassCastException. Every value is stored
     * under its key in a fresh object, and a JavaScript array literal referring to it is built.
     * For example, keys a (utf8) and b (binary) give "[{data:readZipData['a'], fileName:'a',
     * encode:'utf8'},{data:readZipData['b'], fileName:'b', encode:'binary'}]".
     */
    open fun injectArrayBufferTriples(
        webViewId: String,
        bufferDataList: List<Triple<String, Any?, String>>,
        callbackId: String
    ) {
        var bufferJsString = ""
        val readZipData = V8Object(v8)
        bufferDataList.forEach {
            val key = it.first
            val encode = it.third
            if (encode != "binary") {
                val data = it.second as String
                readZipData.add(key, data)
                bufferJsString += "{data:readZipData['${key}'], fileName:'${key}', encode:'${encode}'},"
            } else {
                val data = it.second as ByteArray
                val bf = V8ArrayBuffer(v8, data.size)
                bf.put(data)
                readZipData.add(key, bf)
                // Closing releases only this Java handle; the containing object still refers to
                // the buffer on the JavaScript side.
                bf.close()
                bufferJsString += "{data:readZipData['${key}'], fileName:'${key}', encode:'${encode}'},"
            }
        }
        // Trims the trailing comma; with an empty list the string stays empty and JavaScript
        // receives "data: []".
        if (!TextUtils.isEmpty(bufferJsString)) {
            bufferJsString = bufferJsString.substring(0, bufferJsString.length - 1)
        }
        // Each call replaces the global "readZipData", so the injected data is available only
        // until the next injection.
        v8.add("readZipData", readZipData)
        readZipData.close()
        val jsScript = "window.bigData({ target: '$webViewId', id:'$callbackId' ,data: [$bufferJsString]})"
        try {
            v8.executeScript(jsScript)
        } catch (t: Throwable) {
            FLog.e(TAG, "injectArrayBufferTriple failed", t)
        }
    }

    /**
     * Same as injectArrayBufferTriples, except that one encoding applies to every map entry and
     * the map's keys serve as the file names.
     */
    open fun injectArrayBufferMap(
        webViewId: String,
        bufferMap: Map<String, Any?>,
        bufferEncode: String,
        callbackId: String
    ) {
        var bufferJsString = ""
        val readZipData = V8Object(v8)
        bufferMap.forEach {
            val key = it.key
            val encode = bufferEncode
            if (encode != "binary") {
                val data = it.value as String
                readZipData.add(key, data)
                bufferJsString += "{data:readZipData['${key}'], fileName:'${key}', encode:'${encode}'},"
            } else {
                val data = it.value as ByteArray
                val bf = V8ArrayBuffer(v8, data.size)
                bf.put(data)
                readZipData.add(key, bf)
                bf.close()
                bufferJsString += "{data:readZipData['${key}'], fileName:'${key}', encode:'${encode}'},"
            }
        }
        if (!TextUtils.isEmpty(bufferJsString)) {
            bufferJsString = bufferJsString.substring(0, bufferJsString.length - 1)
        }
        v8.add("readZipData", readZipData)
        readZipData.close()
        val jsScript = "window.bigData({ target: '$webViewId', id:'$callbackId' ,data: [$bufferJsString]})"
        try {
            v8.executeScript(jsScript)
        } catch (t: Throwable) {
            FLog.e(TAG, "injectArrayBufferMap failed", t)
        }
    }

    /**
     * Loads service.js from framework bytes when they are available, and otherwise from the stored
     * framework file. If neither exists it returns early, skipping the host's custom scripts and
     * onServiceLoaded. Custom scripts always run after the service script.
     */
    override fun loadService() {
        context.performanceRecorder.mark("load_service_start", sync = false)
        val serviceBytes = StreamLoadUtils.readFrameworkBytes(activity, applet, "script/service.js")
        if (serviceBytes != null) {
            executeJavaScript(String(serviceBytes, Charsets.UTF_8))
        } else {
            val serviceJSFile: File = StorageUtil.getServiceJsFile(
                activity, applet.getFinStoreConfig().getStoreName(),
                applet.getFrameworkVersion()
            )
            if (!serviceJSFile.exists()) {
                return
            }
            executeJavaScript(serviceJSFile.readText())
        }
        val handler = FinAppProcessClient.appletCustomJSInjectionHandler
        handler?.apply {
            val scriptContentList = getJSContentList(activity, applet)
            if (scriptContentList.isNullOrEmpty()) {
                return@apply
            }
            scriptContentList.forEach { script ->
                executeJavaScript(script)
            }
        }
        // Games skip onServiceLoaded at this point.
        if (applet.isGame().not()) {
            onServiceLoaded()
        }
    }

    /**
     * Resolves the path against the mini-program source directory, reading it through
     * StreamLoadUtils in stream mode or from disk otherwise, and runs it unless the runtime is
     * released. The method returns null on every path.
     */
    override fun loadScriptFile(path: String): String? {
        val packagesPath = appInfo.getMiniAppSourcePathWithoutSeparator(activity)
        if (ApiChecker.isStreamLoad(appInfo.getAppId())) {
            val scriptBytes = StreamLoadUtils.readSourceBytes(context, path, packagesPath)
            if (scriptBytes == null) {
                return null
            } else {
                J2V8Utils.runIfNotReleased(v8) {
                    it.executeScript(String(scriptBytes, Charsets.UTF_8))
                }
            }
        } else {
            val targetFile = File(packagesPath, path)
            if (!targetFile.exists()) {
                return null
            }
            J2V8Utils.runIfNotReleased(v8) {
                it.executeScript(targetFile.readText())
            }
        }
        return null

    }

    /**
     * Assigns v8 before anything else because every helper called afterwards, including
     * PageScripts and initGameBindings, uses it. Each V8Object is closed after being added to the
     * global, which releases only the Java handle.
     */
    fun setupEngine(v8: V8, userAgStr: String) {
        this.v8 = v8
        PageScripts.injectGlobals(context, v8)
        v8.add("isAndroidJ2V8", "true")

        val navigatorObject = V8Object(v8)
        val userAgent = UserAgentProvider.buildUserAgent(activity, userAgStr)
        navigatorObject.add("userAgent", userAgent)
        v8.add("navigator", navigatorObject)
        navigatorObject.close()

        val bridgeObject = JSCoreBridge(context, this@J2V8Engine)
        val finChatCoreObject = V8Object(v8)
        // The bridge object is added to the global before its methods are registered, and both it
        // and the registered methods refer to the same object.
        v8.add("FinChatJSCore", finChatCoreObject)

        initGameBindings(v8)

        // The publish handlers take three strings, while the invoke handlers below take two
        // strings plus an Int; JavaScript calls must pass arguments that match these types.
        finChatCoreObject.registerJavaMethod(
            bridgeObject,
            "publishHandler",
            "publishHandler",
            arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java)
        )
        finChatCoreObject.registerJavaMethod(
            bridgeObject,
            "webPublishHandler",
            "webPublishHandler",
            arrayOf<Class<*>>(String::class.java, String::class.java, String::class.java)
        )
        finChatCoreObject.registerJavaMethod(
            bridgeObject,
            "invokeHandler",
            "invokeHandler",
            arrayOf<Class<*>>(String::class.java, String::class.java, Int::class.java)
        )
        finChatCoreObject.registerJavaMethod(
            bridgeObject,
            "webInvokeHandler",
            "webInvokeHandler",
            arrayOf<Class<*>>(String::class.java, String::class.java, Int::class.java)
        )

        finChatCoreObject.close()

        // Registers each declared method of Log as a global JavaScript function under its own
        // name, for example testlog and d.
        val j2Log = Log()
        for (method in Log::class.java.declaredMethods) {
            val parameterTypes = method.parameterTypes
            v8.registerJavaMethod(
                j2Log,
                method.name,
                method.name,
                parameterTypes
            )
        }
    }

    /**
     * Schedules a one-shot timer: when it fires it sends onSetTimeout and then clears its own id
     * from the timer.
     */
    private fun setTimeout(eventData: String?) {
        parseTimerJson(eventData) { timeoutId, callbackId, delay, timer ->
            this.timer.setTimeout(
                TimerEvent(timeoutId, callbackId, delay, timer) {
                    sendTimerEvent("onSetTimeout", it)
                    this.timer.clearTimeout(it.timeoutId)
                }
            )
        }
    }

    /**
     * Expects the bare timeout id as text, for example "7"; empty or non-numeric input is ignored
     * after its stack trace is printed.
     */
    private fun clearTimeout(eventData: String?) {
        if (eventData.isNullOrBlank()) return
        val timeoutId = try {
            Integer.parseInt(eventData)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (null != timeoutId) {
            timer.clearTimeout(timeoutId)
        }
    }

    /**
     * The input must be a JSON object containing timeoutID, otherwise the callback never runs;
     * missing numeric fields default to 0. For example, {"timeoutID":3,"callbackId":5,"delay":100}
     * calls back with (3, 5, 100, 0).
     */
    private fun parseTimerJson(jsonStr: String?, callback: (Int, Int, Long, Long) -> Unit) {
        if (jsonStr.isNullOrBlank()) return
        val json = try {
            JSONObject(jsonStr)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (null != json) {
            if (!json.has("timeoutID")) return
            val timeoutId = json.optInt("timeoutID")
            val callbackId = json.optInt("callbackId")
            val delay = json.optLong("delay")
            val timer = json.optLong("timer")
            callback(timeoutId, callbackId, delay, timer)
        }
    }

    /**
     * Unlike setTimeout, the firing callback does not clear the id, so the event repeats while the
     * timer keeps it.
     */
    private fun setInterval(eventData: String?) {
        parseTimerJson(eventData) { timeoutId, callbackId, delay, timer ->
            this.timer.setInterval(
                TimerEvent(timeoutId, callbackId, delay, timer) {
                    sendTimerEvent("onSetInterval", it)
                }
            )
        }
    }

    /**
     * Sends a payload such as {"timeoutID":3,"callbackId":5}, which lets JavaScript match the
     * event to its pending callback.
     */
    private fun sendTimerEvent(event: String, timerEvent: TimerEvent) {
        eventSender.sendEventToWebView(
            event,
            JSONObject()
                .put("timeoutID", timerEvent.timeoutId)
                .put("callbackId", timerEvent.callbackId)
                .toString()
        )
    }

    /**
     * Inserts at the front of the queue, so the most recently posted task comes first.
     */
    fun postTask(runnable: Runnable) {
        synchronized(lock = this) {
            val queue = taskQueue ?: RunnableQueue().also { taskQueue = it }
            queue.postAtFront(runnable)
        }
    }

    /**
     * Appends the runnable to the back of the queue through post.
     */
    fun cancelTask(runnable: Runnable) {
        synchronized(lock = this) {
            val queue = taskQueue ?: RunnableQueue().also { taskQueue = it }
            queue.post(runnable)
        }
    }

    /**
     * Hands each queued task to block while the lock is still held, then discards the queue.
     */
    fun drainTasks(block: (runnable: Runnable) -> Unit) {
        synchronized(lock = this) {
            taskQueue?.drain { taskInfo ->
                block(taskInfo.runnable)
            }
            taskQueue = null
        }
    }

    /**
     * Empties the queue but keeps the object, so later posts reuse it.
     */
    private fun stopTasks() {
        synchronized(lock = this) {
            taskQueue?.clear()
        }
    }

    /**
     * Runs only for games whose activity is not destroyed. The injected nativeCreateProxy reports
     * every assignment to onPropertyUpdate together with the previous value, with undefined turned
     * into null; the first assignment obj.x = 5 calls onPropertyUpdate(obj, 'x', 5, null).
     */
    private fun initGameBindings(v8: V8) {
        if (!applet.isGame()) {
            return
        }

        if (activity.isDestroyed) {
            return
        }

        v8.executeScript(
            """
        function nativeCreateProxy(obj) {
            return new Proxy(obj, {
                set: function (target, key, value) {
                    var oldValue = target[key];
                    if (oldValue == undefined) {
                        oldValue = null;
                    }
                    target[key] = value;
                    target.onPropertyUpdate(target, key, value, oldValue);
                    return true;
                }
            })
        }
    """.trimIndent()
        )


        // Exposes a global "log" object whose d method accepts only a single string.
        val j2Log = V8Object(v8)
        val log = Log()
        v8.add("log", j2Log)
        j2Log.registerJavaMethod(
            log,
            "d",
            "d",
            arrayOf<Class<*>>(String::class.java)
        )
        j2Log.close()

        // The activity must be a FinAppHomeActivity, or the cast throws ClassCastException.
        val nativeGlobal = J2V8Wrapper.create(activity as FinAppHomeActivity, this).createV8Object()
        v8.add("NativeGlobal", nativeGlobal)
        nativeGlobal.close()

    }

    @Keep
    class Log {

        @Keep
        fun testlog(vararg message: Any) {
            FLog.d(TAG, "log message: ${message.joinToString(" ")}")
        }

        @Keep
        fun d(message: String) {
            FLog.d(TAG, "log d: $message")
        }
    }

    /**
     * The event names here must match the custom event names sent from JavaScript.
     */
    companion object {
        private const val TAG = "J2V8Engine"
        private const val CUSTOM_EVENT_SET_TIMEOUT = "custom_event_setTimeout"
        private const val CUSTOM_EVENT_CLEAR_TIMEOUT = "custom_event_clearTimeout"
        private const val CUSTOM_EVENT_SET_INTERVAL = "custom_event_setInterval"
    }
}
