/*
 * Drops one app id's entry from a shared map when a home activity with that app id is destroyed,
 * then unregisters itself. It matches by app id, not by activity instance.
 */
package com.syvonix.lib.applet.utils

import android.app.Activity
import com.syvonix.lib.applet.main.FinAppHomeActivity

class CacheCleanupCallback(
        create: (activity: FinAppHomeActivity) -> Any?,
        activity: FinAppHomeActivity,
        private val map: MutableMap<String, *>,
        private val appId: String
) : ActivityLifecycleAdapter() {
    override fun onActivityDestroyed(activity: Activity) {
        if (activity is FinAppHomeActivity && activity.getAppHost().appId == appId) {
            map.remove(appId)
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }
}
