package com.syvonix.lib.applet.component.grayversion

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * The gray-release configs of each applet (the settings, such as the user id, by which the store picks an applet's
 * version). They come from the host's AppletGrayVersionHandler (FinAppClient.grayVersionHandler); each answer is kept,
 * so that an applet keeps its configs while no handler is set (before the host sets it, in another run).
 * load() reads the kept configs at SDK start.
 */
object GrayVersionManager {

    private const val TAG = "GrayVersionManager"
    private const val PREFS = "fin_applet_gray_version"

    private val configs = ConcurrentHashMap<String, List<GrayAppletVersionConfig>>()

    @JvmStatic
    fun load() {
        val prefs = FinAppClient.application?.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return
        val type = object : TypeToken<List<GrayAppletVersionConfig>>() {}.type
        for ((appId, json) in prefs.all) {
            try {
                val list: List<GrayAppletVersionConfig>? = gSon.fromJson(json as? String ?: continue, type)
                if (list != null) configs[appId] = list
            } catch (e: Exception) {
                FLog.e(TAG, "bad gray configs of $appId", e)
            }
        }
    }

    /** The applet's configs, each a fresh copy that the caller may change (the store renames and encodes some). */
    @JvmStatic
    fun getConfigs(appId: String): MutableList<GrayAppletVersionConfig> {
        val fromHandler = FinAppClient.grayVersionHandler?.getGrayAppletVersionConfigs(appId)
        if (fromHandler != null) {
            configs[appId] = fromHandler.map { it.copy() }
            FinAppClient.application?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()
                ?.putString(appId, gSon.toJson(fromHandler))?.apply()
        }
        return configs[appId].orEmpty().map { it.copy() }.toMutableList()
    }
}
