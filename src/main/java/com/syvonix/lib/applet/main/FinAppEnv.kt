/*
 * Process-wide holder for the applet configuration and the applet home activities. Configuration
 * comes from setup or update, either decoded from an Intent extra or passed in directly, and
 * finAppConfig must not be read before one of them sets it. Activities report create, resume and
 * destroy, which keep a weak pointer to the latest one plus one per appId. Lookups return null
 * once an activity is gone or collected.
 */
package com.syvonix.lib.applet.main

import android.app.Activity
import android.content.Intent
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.modules.common.getGSon
import java.lang.ref.WeakReference

object FinAppEnv {
    private var finAppConfigInternal: FinAppConfig? = null
    private var appHomeActivity: WeakReference<FinAppHomeActivity>? = null
    private val appHomeActivityMap = mutableMapOf<String, WeakReference<FinAppHomeActivity>?>()
    var isAppletProcess: Boolean = false
    var userAgent: String = ""

    val finAppConfigOrNull: FinAppConfig? get() = finAppConfigInternal

    val finAppConfig: FinAppConfig
        get() {
            // Throws until setup or update has stored a config; check finAppConfigOrNull or isInit
            // first.
            if (finAppConfigInternal != null) {
                return finAppConfigInternal!!
            }
            throw IllegalStateException("FinAppEnv not setup")
        }

    val appletActivity: Activity? get() = appHomeActivity?.get()

    val finContext: FinContext?
        get() = appHomeActivity?.get()?.appHost?.getFinContext()

    internal fun onActivityCreate(appId: String, activity: FinAppHomeActivity) {
        this.appHomeActivity = WeakReference(activity)
        this.appHomeActivityMap[appId] = WeakReference(activity)
    }

    internal fun onActivityDestroy(appId: String, activity: FinAppHomeActivity) {
        // Clears a slot only while it still points at this activity, so a newer activity
        // registered for the same appId is kept; the map entry is set to null, not removed.
        if (this.appHomeActivity?.get() == activity)
            this.appHomeActivity = null

        val destroyActivity = appHomeActivityMap[appId]?.get()
        if (destroyActivity == activity) {
            this.appHomeActivityMap[appId] = null
        }
    }

    internal fun onActivityResume(appId: String, activity: FinAppHomeActivity) {
        this.appHomeActivity = WeakReference(activity)
        this.appHomeActivityMap[appId] = WeakReference(activity)
    }

    val isInit: Boolean
        get() = finAppConfigInternal != null

    fun setup(intent: Intent) {
        update(intent)

    }

    fun update(intent: Intent) {
        val jsonStr = intent.getStringExtra("finAppConfig")
        // A missing extra clears any earlier config; isAppletProcess is true unless the Intent
        // says isSingleProcess, so an Intent with no such extra gives true.
        finAppConfigInternal = if (jsonStr != null) {
            getGSon().fromJson(jsonStr, FinAppConfig::class.java)
        } else null
        isAppletProcess = !intent.getBooleanExtra("isSingleProcess", false)
    }

    fun getAppletActivity(appId: String): Activity? {
        return appHomeActivityMap[appId]?.get()
    }

    fun getFinContext(appId: String): FinContext? {
        val activity = appHomeActivityMap[appId]?.get()
        return activity?.appHost?.getFinContext()
    }

    fun setup(finAppConfig: FinAppConfig, isSingleProcess: Boolean) {
        this.finAppConfigInternal = finAppConfig
        this.isAppletProcess = !isSingleProcess
    }
}
