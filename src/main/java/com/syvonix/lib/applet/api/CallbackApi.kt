/*
 * Routes synchronous invokes to handle and asynchronous ones to execute, wrapping the caller's
 * callback in a CallbackWrapper tied to the activity. The wrapper forwards at most one cancel,
 * fail or success result, then drops its references and unregisters its application lifecycle
 * listener. If the activity is destroyed before any result, the callback receives onCancel.
 */
package com.syvonix.lib.applet.api

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.model.Event
import org.json.JSONObject
import java.lang.ref.WeakReference

abstract class CallbackApi(private val activity: FragmentActivity) : SyncApi(activity) {

    open fun handle(event: String?, param: JSONObject?): String? {
        return null
    }

    /**
     * Final, so subclasses supply synchronous results by overriding handle, which returns null by
     * default.
     */
    final override fun invoke(event: String?, param: JSONObject?): String? {
        return handle(event, param)
    }

    private fun createCallback(callback: ICallback?, activity: FragmentActivity): CallbackWrapper {
        return CallbackWrapper(activity, callback)
    }

    /**
     * Each asynchronous call builds a new wrapper, and its init registers a lifecycle listener on
     * the application.
     */
    final override fun invoke(event: String?, param: JSONObject?, callback: ICallback?) {
        val callbackWrapper = createCallback(callback, activity)
        execute(event, param, callbackWrapper)
    }

    abstract fun execute(event: String?, param: JSONObject?, callback: CallbackWrapper)

    /**
     * Every method is empty, so a listener overrides only the events it needs.
     */
    open class ActivityLifecycleAdapter : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    /**
     * Forwards results to the wrapped callback through callDispatch, which releases the wrapper
     * after the first result.
     */
    class CallbackWrapper(
        private val activity: FragmentActivity,
        callback: ICallback?
    ) : ICallback {

        /**
         * Set to null after the first dispatch; isReleased treats that, or a cleared reference, as
         * released.
         */
        private var callbackRef: WeakReference<ICallback?>? = WeakReference(callback)

        /**
         * Held strongly until the first dispatch, so a pending callback is not collected before
         * its result arrives.
         */
        private var callbackHolder: ICallback? = callback

        private val lifecycleListener = object : ActivityLifecycleAdapter() {
            override fun onActivityDestroyed(_activity: Activity) {
                // The application reports every activity, so only the activity this wrapper was
                // created with is acted on.
                if (_activity == activity) {
                    if (!isReleased()) {
                        callDispatch { it.onCancel() }
                    }
                    // Unregisters even when nothing was dispatched, so the listener never outlives
                    // the activity.
                    activity.application.unregisterActivityLifecycleCallbacks(this)
                }
            }
        }

        init {
            activity.application.registerActivityLifecycleCallbacks(lifecycleListener)
        }

        fun isReleased(): Boolean {
            return callbackRef == null || callbackRef!!.get() == null
        }

        override fun getEvent(): Event {
            // Throws NullPointerException once the callback is released or was null.
            return getCallback()?.event ?: throw NullPointerException()
        }

        override fun onCancel() {
            callDispatch { it.onCancel() }
        }

        override fun onCancel(result: JSONObject?) {
            callDispatch { it.onCancel(result) }
        }

        override fun onFail() {
            callDispatch { it.onFail() }
        }

        override fun onFail(result: JSONObject?) {
            callDispatch { it.onFail(result) }
        }

        override fun onSuccess(result: JSONObject?) {
            callDispatch { it.onSuccess(result) }
        }

        override fun startActivity(intent: Intent?) {
            // Unlike the result methods, this does not release the wrapper, so a result can still
            // follow.
            if (isReleased()) {
                return
            }
            getCallback()?.startActivity(intent)
        }

        override fun startActivityForResult(intent: Intent?, requestCode: Int) {
            // Always throws; this wrapper offers no way to start an activity for a result.
            throw UnsupportedOperationException("Do not use this method, use startActivityForResult(Intent, Int, OnActivityResult).")
        }

        /**
         * The callback runs first, and only then are the reference, the strong holder and the
         * listener dropped; any later call finds isReleased true and returns at once.
         */
        private fun callDispatch(runnable: (ICallback) -> Unit) {
            if (isReleased()) {
                return
            }
            callbackRef?.get()?.let(runnable)
            callbackRef?.clear()
            callbackRef = null
            callbackHolder = null
            activity.application.unregisterActivityLifecycleCallbacks(lifecycleListener)
        }

        fun getCallback(): ICallback? {
            return callbackRef?.get()
        }

    }
}
