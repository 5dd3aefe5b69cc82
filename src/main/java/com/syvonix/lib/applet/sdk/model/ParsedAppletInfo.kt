/*
 * Wraps a single applet id, which may be null.
 */
package com.syvonix.lib.applet.sdk.model

data class ParsedAppletInfo(
    val appId: String?
)
