/*
 * Returns the value cached for an activity's app id and creates it on a miss. Each miss also
 * registers a CacheCleanupCallback that drops the entry on a matching destroy. The lookup is
 * synchronized, so create runs under the lock.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.main.FinAppHomeActivity

object HomeActivityCache {

    @Synchronized
    fun <T> getOrCreate(
        activity: FinAppHomeActivity,
        map: MutableMap<String, T>,
        create: (activity: FinAppHomeActivity) -> T
    ): T {
        val appId = activity.getAppHost().appId
        return map[appId] ?: create(activity).also {
            map[appId] = it
            activity.application.registerActivityLifecycleCallbacks(
                CacheCleanupCallback(
                    create,
                    activity,
                    map,
                    appId
                )
            )
        }
    }
}
