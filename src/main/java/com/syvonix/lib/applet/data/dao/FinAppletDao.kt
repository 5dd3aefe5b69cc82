package com.syvonix.lib.applet.data.dao

import android.content.Context
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.store.FinAppletType

/**
 * The stored applet records of a store, one per appId and applet type (release, trial, ...): the store writes each
 * applet it fetched (insertOrUpdate), and a fresh answer from the server keeps what the record knew before (its path,
 * use counts, hashcode - FinStoreApp.toFinApplet). Kept as JSON in the app's private preferences.
 */
class FinAppletDao(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getApplet(appId: String, type: FinAppletType): FinApplet? {
        val json = prefs.getString(key(appId, type.value), null) ?: return null
        return try {
            gSon.fromJson(json, FinApplet::class.java)
        } catch (e: Exception) {
            FLog.e(TAG, "bad record of $appId", e)
            null
        }
    }

    fun insertOrUpdate(applet: FinApplet) {
        val appId = applet.id ?: return
        prefs.edit().putString(key(appId, applet.appletType ?: FinAppletType.RELEASE.value), gSon.toJson(applet)).apply()
    }

    private fun key(appId: String, type: String) = "$appId#$type"

    companion object {
        private const val TAG = "FinAppletDao"
        private const val PREFS = "fin_applet_records"
    }
}
