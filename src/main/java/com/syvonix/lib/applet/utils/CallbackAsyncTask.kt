/*
 * Runs a function on an AsyncTask worker thread and reports its progress through chained callbacks
 * set before start. Results, failures and cancellation reach those callbacks on the main thread.
 * After that, every callback is cleared so the task drops its references to them. bindLifecycle
 * cancels the task when the host is destroyed while it is running.
 */
package com.syvonix.lib.applet.utils

import android.os.AsyncTask
import androidx.annotation.MainThread
import com.syvonix.lib.applet.lifecycle.LifecycleObserver
import com.syvonix.lib.applet.main.host.Host

class CallbackAsyncTask<I, O>(
    private val input: I,
    private val task: (progressCallback: StatusCallback, I) -> O
) : AsyncTask<I, Int, O>() {

    /**
     * Uses only the first parameter, which start supplies as input. A thrown error is reported by
     * a block posted to the main thread, and onPostExecute then receives null.
     */
    override fun doInBackground(vararg params: I): O? {
        return try {
            task.invoke(progressListener, params[0])
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            mainHandler.post {
                errorCallback?.invoke(throwable)
                completeCallback?.invoke()
                running = false
                clearCallbacks()
            }
            null
        }
    }

    @MainThread
    override fun onCancelled() {
        running = false
        cancelCallback?.invoke()
        completeCallback?.invoke()
        clearCallbacks()
    }

    @MainThread
    override fun onPostExecute(result: O?) {
        running = false
        // Success and complete fire only for a non-null result. The null returned after a failure
        // leaves them to the error block posted from doInBackground.
        if (result != null) {
            successCallback?.invoke(result)
            completeCallback?.invoke()
            clearCallbacks()
        }
    }

    @MainThread
    override fun onPreExecute() {
        running = true
        // Posting makes the start callback run after onPreExecute returns, on a later turn of the
        // main loop.
        mainHandler.post {
            startCallback?.invoke()
        }
    }

    private var startCallback: (() -> Unit)? = null
    private var progressCallback: ((Int) -> Unit)? = null
    private var successCallback: ((O) -> Unit)? = null
    private var errorCallback: ((Throwable) -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    private var completeCallback: (() -> Unit)? = null

    private var running = false

    fun onSuccess(block: (O) -> Unit): CallbackAsyncTask<I, O> {
        this.successCallback = block
        return this
    }

    fun onComplete(block: () -> Unit): CallbackAsyncTask<I, O> {
        this.completeCallback = block
        return this
    }

    fun onError(block: (Throwable) -> Unit): CallbackAsyncTask<I, O> {
        this.errorCallback = block
        return this
    }

    fun onCancel(block: () -> Unit): CallbackAsyncTask<I, O> {
        this.cancelCallback = block
        return this
    }

    fun onStart2(block: () -> Unit): CallbackAsyncTask<I, O> {
        this.startCallback = block
        return this
    }

    override fun onProgressUpdate(vararg progress: Int?) {
        val value = progress[0]
        if (value != null) {
            progressCallback?.invoke(value)
        }
    }

    /**
     * Handed to the task function. Each onStatus value goes through publishProgress to
     * onProgressUpdate on the main thread.
     */
    private val progressListener: StatusCallback = object : StatusCallback {
        override fun onStatus(status: Int) {
            publishProgress(status)
        }
    }

    /**
     * An AsyncTask can execute only once, so calling start a second time throws.
     */
    fun start(): CallbackAsyncTask<I, O> {
        execute(input)
        return this
    }

    fun bindLifecycle(host: Host): CallbackAsyncTask<I, O> {
        host.lifecycleRegistry.addObserver(object : LifecycleObserver {
            override fun onCreate() {}

            override fun onStart() {}

            override fun onResume() {}

            override fun onPause() {}

            override fun onStop() {}

            override fun onDestroy() {
                // cancel(true) interrupts the worker thread, and onCancelled then runs instead of
                // onPostExecute.
                if (running) {
                    cancel(true)
                }
            }
        })
        return this
    }

    private fun clearCallbacks() {
        this.startCallback = null
        this.progressCallback = null
        this.successCallback = null
        this.errorCallback = null
        this.cancelCallback = null
        this.completeCallback = null
    }

}
