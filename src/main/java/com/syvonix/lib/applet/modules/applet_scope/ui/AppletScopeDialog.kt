/*
 * Reads the applet's stored privacy setting to build the detail text, then shows a cancelable
 * AlertDialog. Allow, refuse and cancel all lead into answer. answer records the choice once,
 * saves it through AppletScopeManager and serves the waiting callbacks. The map is shared with the
 * caller, so every callback queued under the key before the answer gets it.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.app.AlertDialog
import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeRequestCallback
import com.syvonix.lib.applet.rest.model.PrivacySetting
import com.syvonix.lib.applet.storage.store.StoreManager

/**
 * The built-in prompt for one scope: the applet's name, the scope's description and detail, allow or
 * refuse. The answer is stored and given to every callback waiting under [requestScopeKey].
 */
class AppletScopeDialog(
    private val activity: FragmentActivity,
    private val finAppInfo: FinAppInfo,
    private val finAppConfig: FinAppConfig,
    private val appletScopeManager: AppletScopeManager,
    private val requestScopeMap: MutableMap<String, MutableList<AppletScopeRequestCallback?>>,
    private val requestScopeKey: String,
    private val scopeBean: AppletScopeBean
) {
    /**
     * Keeps answer to at most one run per dialog, whichever of the button or the cancel path
     * fires.
     */
    private var answered = false

    fun show() {
        // If the store read fails, the detail text is built without a setting and the dialog still
        // shows.
        val setting = try {
            StoreManager.getInstance(activity.applicationContext as Application).privacySettingStore
                .get(finAppInfo.appId) as PrivacySetting?
        } catch (e: Exception) {
            null
        }
        val detail = scopeBean.getDetailDesc(activity, setting, finAppConfig.authDescStrategy == 1, finAppInfo.appJson)
        // Null or empty parts are dropped: a description "A" with an empty detail gives "A" with
        // no trailing newline.
        val message = listOfNotNull(scopeBean.getDesc(activity), detail).filter { it.isNotEmpty() }.joinToString("\n")
        AlertDialog.Builder(activity)
            .setTitle(finAppInfo.appTitle)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(R.string.fin_applet_scope_authorize_allow) { _, _ -> answer(true) }
            .setNegativeButton(R.string.fin_applet_cancel) { _, _ -> answer(false) }
            .setOnCancelListener { answer(false) }
            .show()
    }

    private fun answer(allow: Boolean) {
        if (answered) return
        answered = true
        // The status is set before updateAppletScope so that the stored scope holds the user's
        // choice.
        scopeBean.setStatus(if (allow) AppletScopeBean.Status.ALLOW else AppletScopeBean.Status.DISALLOW)
        appletScopeManager.updateAppletScope(scopeBean)
        // The callbacks are copied and the list cleared before any of them runs. A callback that
        // requests the same key again joins a fresh list and is not served by this answer. Null
        // entries are skipped.
        val callbacks = requestScopeMap[requestScopeKey]?.toList().orEmpty()
        requestScopeMap[requestScopeKey]?.clear()
        callbacks.forEach { it?.allow(allow) }
    }
}
