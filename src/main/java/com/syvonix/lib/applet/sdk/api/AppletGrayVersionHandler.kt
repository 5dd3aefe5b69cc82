package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig

/**
 * Set by the host app: the gray-release settings (such as the user id) that pick which version of an applet the store
 * serves. None unless overridden.
 */
abstract class AppletGrayVersionHandler {
    open fun getGrayAppletVersionConfigs(appletId: String): List<GrayAppletVersionConfig>? = null
}
