/*
 * Runs a J2V8 engine through a V8Executor chosen in startEngine, whose initialize callback sets up
 * V8, sets released to true and loads the service. After that, script execution and every buffer
 * or audio override is posted to the executor, with the real work done by J2V8Engine. Scripts that
 * arrive while released is false are passed to practice instead. destroy first tears down the
 * parent, then shuts the executor down and clears released.
 */
package com.syvonix.lib.applet.service.j2v8

import android.text.TextUtils
import android.webkit.ValueCallback

import com.eclipsesource.v8.V8
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.service.EngineContext
import com.syvonix.lib.applet.service.j2v8.f.DefaultV8Executor
import com.syvonix.lib.applet.service.j2v8.f.GameV8Executor
import com.syvonix.lib.applet.service.j2v8.f.V8Executor

class J2V8AsyncEngine(context: EngineContext) : J2V8Engine(context) {

    private lateinit var v8Executor: V8Executor

    override fun startEngine() {
        var userAgent = FinAppEnv.getUserAgent()
        if (TextUtils.isEmpty(userAgent)) {
            // 用户代理为空时先创建WebView，再重新获取
            appHost.webViewManager.createWebView(modules)
            // The second read is used as it is, even if the user agent is still empty.
            userAgent = FinAppEnv.getUserAgent()
        }
        // Both executor kinds share this initializer; released is set before loadService, so any
        // executeJavaScript2 call from then on goes through the executor rather than practice.
        val initV8: (V8) -> Unit = {
            setupEngine(it, userAgent)
            this.released = true
            loadService()
        }
        // Game applets need the context cast to FinAppHomeActivity, and that cast throws
        // ClassCastException for any other context type.
        v8Executor = if (modules.isGame) {
            object : GameV8Executor(getContext() as FinAppHomeActivity) {
                override fun initialize(v8: V8) {
                    initV8.invoke(v8)
                }
            }
        } else {
            object : DefaultV8Executor(getContext()) {
                override fun initialize(v8: V8) {
                    initV8.invoke(v8)
                }
            }
        }
        // v8Executor is lateinit, so every posting override below throws if it is called before
        // this assignment.
        v8Executor.start()
    }

    override fun executeJavaScript2(
        script: String,
        sourceUrl: String?,
        callback: ValueCallback<String>?
    ) {
        // Blank or whitespace-only scripts are dropped, and the callback is never invoked.
        if (script.isBlank()) {
            return
        }
        if (!released) {
            practice(Runnable {
                super.executeJavaScript2(script, sourceUrl, callback)
            })
            return
        }
        // Each task that executeTasksFirst hands to its lambda is run before the script, so
        // pending work comes ahead of it.
        v8Executor.post {
            executeTasksFirst { it.run() }
            super.executeJavaScript2(script, sourceUrl, callback)
        }
    }

    /**
     * Like the overrides that follow, this only defers the parent's work through v8Executor.post.
     */
    override fun createArrayBuffer(id: Int) {
        v8Executor.post {
            super.createArrayBuffer(id)
        }
    }

    override fun releaseArrayBuffer() {
        v8Executor.post {
            super.releaseArrayBuffer()
        }
    }

    override fun injectBigData(base64: String, byteArray: ByteArray, offset: Int, len: Int) {
        v8Executor.post {
            super.injectBigData(base64, byteArray, offset, len)
        }
    }

    override fun createAudioDataBuffer(size: Int) {
        v8Executor.post {
            super.createAudioDataBuffer(size)
        }
    }

    override fun releaseAudioDataBuffer() {
        v8Executor.post {
            super.releaseAudioDataBuffer()
        }
    }

    override fun injectAudioDataBuffer(
        target: String,
        buffer: ByteArray,
        isLastFrame: Boolean
    ) {
        v8Executor.post {
            super.injectAudioDataBuffer(target, buffer, isLastFrame)
        }
    }

    override fun injectArrayBufferMap(
        base64: String,
        map: Map<String, Any>,
        bufferIndex: String,
        key: String
    ) {
        v8Executor.post {
            super.injectArrayBufferMap(base64, map, bufferIndex, key)
        }
    }

    override fun injectArrayBufferTriples(
        base64: String,
        triples: List<Triple<String, Any?, String>>,
        bufferIndex: String
    ) {
        v8Executor.post {
            super.injectArrayBufferTriples(base64, triples, bufferIndex)
        }
    }

    override fun getBridgeTag(): String {
        return "J2V8AsyncEngine"
    }

    /**
     * The parent is destroyed before the executor stops, and clearing released sends later scripts
     * back to practice.
     */
    override fun destroy() {
        super.destroy()
        v8Executor.shutdown()
        released = false
    }

    companion object {
    }
}
