/*
 * Names an SDK and its provider, as listed in PrivacySetting.sdkMessage.
 */
package com.syvonix.lib.applet.rest.model

data class SdkMessage(
    val name: String,
    val provider: String,
)
