/*
 * Lets APIs show a scope authorization dialog for the current applet and save the scopes the user
 * picked when it closes. The applet id, its home activity and the scope manager are resolved
 * lazily on first use and then kept for the life of the instance. dismiss saves nothing unless the
 * dialog from the last checkScope call is still showing.
 */
package com.syvonix.lib.applet.api

import android.content.Context
import android.view.View
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeCustomDialog
import com.syvonix.lib.applet.modules.log.FLog

abstract class ScopeApi(context: Context) : BaseApi(context) {
    /**
     * Uses the process-side manager when running in the applet process, otherwise the client
     * manager; an empty string stands for no current applet.
     */
    private val appId by lazy {
        if (FinAppClient.isFinAppProcess(context)) {
            FinAppProcessClient.getAppletProcessApiManager().getCurrentAppletId() ?: ""
        } else {
            FinAppClient.appletApiManager.getCurrentAppletId() ?: ""
        }
    }

    /**
     * Null when the activity found for the id is missing or not a FinAppHomeActivity, which makes
     * checkScope only log a warning.
     */
    private val activity by lazy {
        FinAppEnv.getAppletActivity(appId) as? FinAppHomeActivity
    }

    private val scopeManager by lazy {
        AppletScopeManager(context, appId)
    }

    val finAppInfo: FinAppInfo? by lazy {
        FinAppEnv.finContext?.finAppInfo
    }

    /**
     * The last dialog shown by checkScope; dismiss reads it to decide whether to save anything.
     */
    private var dialog: AppletScopeCustomDialog? = null

    /**
     * 展示隐私授权弹窗
     */
    fun checkScope(view: View) {
        val activity = this.activity
        if (activity == null) {
            FLog.w(TAG, "activity is null")
            return
        }
        // Closes any earlier dialog so only one is kept and tracked.
        dialog?.dismiss()
        val dialog = AppletScopeCustomDialog(activity.getAppHost(), view)
        this.dialog = dialog
        dialog.show()
    }

    fun dismiss(selectedScopes: List<AppletScopeBean>) {
        val dialog = dialog
        if (dialog == null || !dialog.isShowing) {
            FLog.w(TAG, "dismiss when dialog is not showing")
            return
        }
        for (scopeBean in selectedScopes) {
            FLog.i(TAG, "update ${scopeBean.scope}, status: ${scopeBean.getStatus()}")
            // Internal scopes are logged but never written through the scope manager.
            if (scopeBean.scope in AppletScopeBean.INTERNAL_SCOPE_LIST) continue
            scopeManager.updateAppletScope(scopeBean)
        }
        this.dialog?.dismiss()
    }

    companion object {
        private const val TAG = "ScopeApi"
    }
}
