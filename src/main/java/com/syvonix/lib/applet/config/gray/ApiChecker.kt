package com.syvonix.lib.applet.config.gray

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig

/** The gray-release lookups of an applet launch: the configs the host's handler gives for the applet. */
object ApiChecker {

    /** The host's gray-version configs for [appId] (FinAppClient.grayVersionHandler), or null without a handler. */
    @JvmStatic
    fun getGrayAppletVersionConfigs(appId: String?): List<GrayAppletVersionConfig>? {
        if (appId.isNullOrEmpty()) return null
        return FinAppClient.grayVersionHandler?.getGrayAppletVersionConfigs(appId)
    }
}
