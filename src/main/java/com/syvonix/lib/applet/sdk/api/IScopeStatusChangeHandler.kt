/*
 * Lets the host app name a callback class in its config, which is told when an applet's scope
 * status changes. getInstance reads the class name from the applet process's home activity config
 * or, outside that process, from the client config, then creates it by reflection.
 */
package com.syvonix.lib.applet.sdk.api

import android.app.Activity
import android.content.Context

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.log.FLog

interface IScopeStatusChangeHandler {

    fun onScopeStatusChange(context: Context, appId: String, scope: String, status: AppletScopeBean.Status)

    companion object {

        private const val TAG = "IScopeStatusChangeHandler"

        internal fun getInstance(context: Context): IScopeStatusChangeHandler? {
            val className = if (FinAppClient.isFinAppProcess(context)) {
                // If the current activity is not a FinAppHomeActivity, or has no host or config,
                // the class name is null and no handler is made.
                val activity: Activity? = FinAppProcessClient.getAppletProcessActivity()
                (activity as? FinAppHomeActivity)?.getAppHost()?.finAppConfig?.scopeStatusChangeHandlerClass
            } else {
                FinAppClient.finAppConfig?.scopeStatusChangeHandlerClass
            }
            return className?.let {
                try {
                    // The class needs a public no-argument constructor and must implement this
                    // interface; a failed lookup, construction or cast is caught, logged and
                    // turned into null.
                    Class.forName(className).newInstance() as IScopeStatusChangeHandler
                } catch (e: Exception) {
                    FLog.e(TAG, null, e)
                    null
                }
            }
        }
    }
}
