/*
 * Immutable value pairing an app identifier with HTML text.
 */
package com.syvonix.lib.applet.rest.model

data class PrivacyDoc(
    val appId: String,
    val htmlStr: String
)
