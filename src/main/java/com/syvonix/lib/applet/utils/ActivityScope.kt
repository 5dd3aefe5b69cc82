/*
 * Keeps one value of type T per Activity, built on first request by the caller's creator function
 * and dropped when that activity is destroyed. The first lookup registers this object for the
 * application's activity lifecycle callbacks. When the last stored activity is destroyed, the
 * callbacks are unregistered and the flag is reset, so the next lookup registers again. Keys are
 * weak, so the map does not keep activities alive.
 */
package com.syvonix.lib.applet.utils

import android.app.Activity
import com.syvonix.lib.applet.modules.log.FLog
import java.util.WeakHashMap

open class ActivityScope<T> : ActivityLifecycleAdapter() {

    companion object {
        private const val TAG = "ActivityScope"
    }

    private val scopes = WeakHashMap<Activity, T>()

    private var registered = false

    open fun obtainOrCreate(activity: Activity, creator: (Activity) -> T): T {
        if (activity.isDestroyed) {
            FLog.w(TAG, "Do not use obtainOrCreate after the activity is destroyed, or check if activity is destroyed before use")
        }
        return obtainInternal(activity, false, creator)!!
    }

    private fun obtainInternal(activity: Activity, ignoreError: Boolean, creator: (Activity) -> T): T? {
        // Only callers passing ignoreError true get null for a destroyed activity; obtainOrCreate
        // passes false, so it still creates and stores a value after the warning.
        if (ignoreError && activity.isDestroyed) {
            return null
        }
        if (!registered) {
            activity.application.registerActivityLifecycleCallbacks(this)
            registered = true
        }
        return scopes[activity] ?: creator(activity).also { scopes[activity] = it }
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        scopes.remove(activity)
        if (scopes.isEmpty()) {
            activity.application.unregisterActivityLifecycleCallbacks(this)
            registered = false
        }
    }
}
