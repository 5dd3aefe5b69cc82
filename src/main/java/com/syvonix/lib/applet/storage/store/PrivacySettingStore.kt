package com.syvonix.lib.applet.storage.store

import android.content.Context
import com.google.gson.Gson
import com.syvonix.lib.applet.rest.model.PrivacySetting

/** The privacy setting each applet declared, stored as JSON in shared preferences by appId. */
class PrivacySettingStore(context: Context) {
    private val prefs = context.getSharedPreferences("fin_applet_privacy_setting", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun get(appId: String?): PrivacySetting? {
        val json = prefs.getString(appId ?: return null, null) ?: return null
        return try {
            gson.fromJson(json, PrivacySetting::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun getPrivacySetting(appId: String?): PrivacySetting? = get(appId)

    fun put(appId: String, setting: PrivacySetting?) {
        if (setting == null) prefs.edit().remove(appId).apply()
        else prefs.edit().putString(appId, gson.toJson(setting)).apply()
    }
}
