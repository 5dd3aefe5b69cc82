package com.syvonix.lib.applet.features.favorite

import android.content.Context
import android.content.SharedPreferences
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.host.Host

/**
 * The user's favourite applets (the more-menu's favourite item). The applet server that keeps
 * them is not part of this program, so they are kept on the device, one set of appIds per user.
 */
class AppletFavoriteManager private constructor() {

    companion object {
        private const val PREFERENCES = "fin_applet_favorites"

        val instance: AppletFavoriteManager by lazy { AppletFavoriteManager() }
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private fun key(userId: String?) = "user_" + userId.orEmpty()

    /** Whether [appId] is among [userId]'s favourites; null when that cannot be known (no SDK context yet). */
    fun isFavorite(userId: String?, appId: String): Boolean? {
        val context = FinAppClient.application ?: return null
        return prefs(context).getStringSet(key(userId), emptySet())?.contains(appId) == true
    }

    fun addFavorite(host: Host, callback: FinCallback<Any>) = update(host, true, callback)

    fun removeFavorite(host: Host, callback: FinCallback<Any>) = update(host, false, callback)

    private fun update(host: Host, favorite: Boolean, callback: FinCallback<Any>) {
        val prefs = prefs(host.activity)
        val key = key(host.finAppConfig.userId)
        val favorites = prefs.getStringSet(key, emptySet()).orEmpty().toMutableSet()
        if (favorite) favorites.add(host.appId) else favorites.remove(host.appId)
        prefs.edit().putStringSet(key, favorites).apply()
        host.currentPage?.pageCore?.favoriteState = favorite
        callback.onSuccess(null)
    }
}
