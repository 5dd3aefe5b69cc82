package com.syvonix.lib.applet.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * An applet's info as a host's local-interface handler hands it over (ILocalInterfaceAppletHandler.getAppletInfo,
 * parsed from its JSON); downloadApplet gets it back with the package to copy.
 */
data class FetchAppletInfo(
    @SerializedName("appid") val appId: String?
)
