package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager

/** The running applet as the rest of its process sees it: what it is, and the config it runs with. */
class FinContext(val finAppInfo: FinAppInfo, val finAppConfig: FinAppConfig) {
    /** Set by whatever records the applet's performance; null until then. */
    var performanceManager: IAppletPerformanceManager? = null

    val appConfig: AppConfig by lazy { AppConfig(finAppInfo, finAppConfig) }
}
