package com.syvonix.lib.applet.component.tbs

import android.content.Context
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.webview.TbsHelper

/**
 * Starts the embedded (same-layer) plugin, which renders native views inside the X5 (TBS) web
 * kernel. The kernel is not part of this app unless its SDK is (TbsHelper.Availability): without it
 * the start fails and applets keep the system WebView.
 */
class EmbeddedPluginInitializer(private val context: Context) {

    @JvmOverloads
    fun initialize(finAppConfig: FinAppConfig, listener: EmbeddedPluginInitListener? = null) {
        if (!TbsHelper.Availability.check()) {
            FLog.d(TAG, "X5 kernel not in this app; embedded plugin stays off (${context.packageName})")
            listener?.onInitFailed()
            return
        }
        FLog.d(TAG, "embedded plugin ready, debug ${finAppConfig.isDebugMode}")
        listener?.onViewInitFinished(true)
    }

    private companion object {
        const val TAG = "EmbeddedPluginInit"
    }
}
