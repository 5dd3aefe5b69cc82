/*
 * Holds a mutable apiServer and search text together as one applet search request.
 */
package com.syvonix.lib.applet.sdk.model

data class SearchAppletRequest(
    var apiServer: String,
    var text: String
)
