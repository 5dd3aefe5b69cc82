/*
 * Restricts ActivityScope to FinAppHomeActivity: obtainOrCreate throws IllegalArgumentException
 * for any other Activity, and runInHomeActivity calls the parent obtainOrCreate with a function
 * typed for the home activity.
 */
package com.syvonix.lib.applet.utils

import android.app.Activity
import com.syvonix.lib.applet.main.FinAppHomeActivity

// FinAppHomeActivity 专用的ActivityScope
class FinAppHomeActivityRunner<T> : ActivityScope<T>() {

    override fun obtainOrCreate(activity: Activity, function: (Activity) -> T): T {
        if (activity !is FinAppHomeActivity) {
            throw IllegalArgumentException("Only accept FinAppHomeActivity")
        }
        return runInHomeActivity(activity, function)
    }

    fun runInHomeActivity(activity: FinAppHomeActivity, function: (FinAppHomeActivity) -> T): T {
        return super.obtainOrCreate(activity) {
            function(activity)
        }
    }

}
