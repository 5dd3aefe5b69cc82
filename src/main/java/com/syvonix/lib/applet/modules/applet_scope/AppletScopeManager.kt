package com.syvonix.lib.applet.modules.applet_scope

import android.Manifest
import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeRequestCallback
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.MD5Utils
import org.json.JSONObject

/**
 * The scopes (authorizations) one applet holds for the current user: stored per applet and user in
 * shared preferences as scope name -> status; requestScope asks the user for the ones not yet set.
 */
class AppletScopeManager(context: Context, private val appId: String) {

    private val appContext: Context = context.applicationContext ?: context

    private val preferenceName: String
        get() = "fin_applet_scope_" + getLocalMD5PreferenceName(appId, FinAppClient.finAppConfig?.userId ?: "")

    private fun prefs() = appContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

    /** The stored scopes, in the order they were first stored; forceReload reads them again from storage. */
    fun getAppletScopeList(forceReload: Boolean = false): List<AppletScopeBean> {
        val key = preferenceName
        synchronized(cache) {
            val cached = cache[key]
            if (cached != null && !forceReload) return cached.toList()
            val list = ArrayList<AppletScopeBean>()
            val json = prefs().getString(KEY_SCOPES, null)
            if (!json.isNullOrEmpty()) {
                try {
                    val obj = JSONObject(json)
                    for (scope in obj.keys()) {
                        val status = try {
                            AppletScopeBean.Status.valueOf(obj.getString(scope))
                        } catch (e: IllegalArgumentException) {
                            AppletScopeBean.Status.UNSET
                        }
                        list.add(AppletScopeBean(scope, status))
                    }
                } catch (e: Exception) {
                    FLog.e(TAG, "read scopes of $appId failed", e)
                }
            }
            cache[key] = list
            return list.toList()
        }
    }

    /** Stores the bean's status (replacing the one stored for its scope). */
    fun updateAppletScope(bean: AppletScopeBean) {
        val list = getAppletScopeList().toMutableList()
        val index = list.indexOfFirst { it.scope == bean.scope }
        if (index >= 0) list[index] = bean else list.add(bean)
        save(list)
    }

    /** Removes the stored entry of the bean's scope: it is UNSET again. */
    fun deleteAppletScope(bean: AppletScopeBean) {
        save(getAppletScopeList().filter { it.scope != bean.scope })
    }

    private fun save(list: List<AppletScopeBean>) {
        val obj = JSONObject()
        for (bean in list) obj.put(bean.scope, bean.getStatus().name)
        synchronized(cache) {
            prefs().edit().putString(KEY_SCOPES, obj.toString()).apply()
            cache[preferenceName] = ArrayList(list)
        }
    }

    private fun statusOf(scope: String): AppletScopeBean.Status =
        getAppletScopeList().find { it.scope == scope }?.getStatus() ?: AppletScopeBean.Status.UNSET

    /**
     * Asks for every scope of the request in turn: an allowed scope passes, a refused one ends the
     * request with false (the scopes that are always asked again are asked again), an unset one is
     * asked through the scope dialog. The callback gets true only when all are allowed.
     */
    fun requestScope(host: Host, request: ScopeRequest, callback: (Boolean) -> Unit) {
        requestNext(host, request.requestScopeList.toList(), 0, callback)
    }

    private fun requestNext(host: Host, scopes: List<AppletScopeBean>, index: Int, callback: (Boolean) -> Unit) {
        if (index >= scopes.size) {
            callback(true)
            return
        }
        val bean = scopes[index]
        val status = statusOf(bean.scope)
        when {
            status.isAtLeastAllowWhenUsing() -> requestNext(host, scopes, index + 1, callback)
            status == AppletScopeBean.Status.DISALLOW && bean.scope !in ScopeRequest.defaultAlwaysRequestScopeNames ->
                callback(false)
            else -> AppletScopeDialogHelper(
                host.activity, host.finAppInfo, host.finAppConfig, this, bean,
                AppletScopeRequestCallback { allow ->
                    if (allow) requestNext(host, scopes, index + 1, callback) else callback(false)
                }
            ).show()
        }
    }

    /** Before a system permission is asked: true when none of the scopes behind the permissions is refused. */
    fun preRequestAuth(vararg permissions: String, callback: (Boolean) -> Unit) {
        callback(permissions.mapNotNull { permissionToScope(it) }.none { statusOf(it).isDisallow() })
    }

    /** The result of a system permission request, stored for the scopes behind the permissions. */
    fun authResultCallback(allow: Boolean, vararg permissions: String) {
        permissions.mapNotNull { permissionToScope(it) }.distinct().forEach { authResultCallback(it, allow) }
    }

    /** Stores the result of asking for [scope]: ALLOW or DISALLOW. */
    fun authResultCallback(scope: String, allow: Boolean) {
        val bean = AppletScopeBean.getBean(scope) ?: AppletScopeBean(scope)
        bean.setStatus(if (allow) AppletScopeBean.Status.ALLOW else AppletScopeBean.Status.DISALLOW)
        updateAppletScope(bean)
    }

    companion object {
        private const val TAG = "AppletScopeManager"
        private const val KEY_SCOPES = "scopes"
        private val cache = HashMap<String, ArrayList<AppletScopeBean>>()

        /** The applet's scope for a system permission, or null when none stands behind it. */
        fun permissionToScope(permission: String): String? = when (permission) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE ->
                AppletScopeBean.SCOPE_WRITE_PHOTOS_ALBUM
            Manifest.permission.CAMERA -> AppletScopeBean.SCOPE_CAMERA
            Manifest.permission.RECORD_AUDIO -> AppletScopeBean.SCOPE_RECORD
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION ->
                AppletScopeBean.SCOPE_USER_LOCATION
            Manifest.permission.ACCESS_BACKGROUND_LOCATION -> AppletScopeBean.SCOPE_USER_LOCATION_BACKGROUND
            Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR -> AppletScopeBean.SCOPE_ADD_CALENDAR
            Manifest.permission.WRITE_CONTACTS -> AppletScopeBean.SCOPE_CONTACT
            else -> null
        }

        /** The name of an applet's preferences for a user, as first stored ("appId_userId"). */
        fun getLocalPreferenceName(appId: String, userId: String): String = "${appId}_$userId"

        /** The same name as an MD5 digest, so that user ids make no file names. */
        fun getLocalMD5PreferenceName(appId: String, userId: String): String =
            MD5Utils.md5(getLocalPreferenceName(appId, userId))
    }
}
