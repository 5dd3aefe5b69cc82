/*
 * Returns the applet config, its UI settings and an applet's info, preferring values held by
 * FinAppEnv and falling back to FinAppClient whenever those are null.
 */
package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo

object AppletConfig {

    @JvmStatic
    fun getAppletConfig(): FinAppConfig? {
        return FinAppEnv.finAppConfigOrNull ?: FinAppClient.finAppConfig
    }

    @JvmStatic
    fun getUiConfig(): FinAppConfig.UIConfig? {
        return getAppletConfig()?.uiConfig
    }

    @JvmStatic
    fun getAppletInfo(appId: String?): FinAppInfo? {
        if (appId.isNullOrEmpty()) {
            return null
        }
        // The applet's own context wins; the running-applet lookup is asked only when that context
        // or its info is null.
        return FinAppEnv.getFinContext(appId)?.finAppInfo
            ?: FinAppClient.appletApiManager.getAppletInfoFromRunning(appId)
    }
}
