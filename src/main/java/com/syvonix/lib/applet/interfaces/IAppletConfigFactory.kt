package com.syvonix.lib.applet.interfaces

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinSpecifiedAppletConfig

/**
 * Set by the host app in FinAppConfig: gives the settings that one applet gets on top of the global ones (null: none).
 */
interface IAppletConfigFactory {
    fun createAppletConfig(appId: String, startParams: FinAppInfo.StartParams?): FinSpecifiedAppletConfig?
}
