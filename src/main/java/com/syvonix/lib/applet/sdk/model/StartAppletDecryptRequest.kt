/*
 * Wraps a single read-only string, info, as the whole StartAppletDecryptRequest payload.
 */
package com.syvonix.lib.applet.sdk.model

data class StartAppletDecryptRequest(val info: String)
