/*
 * Pairs a name with a function that extracts a value from the server API.
 */
package com.syvonix.lib.applet.ipc

import com.syvonix.lib.applet.sdk.api.IAppletApiManager as ServerApi

data class AidlServerApi(
    val name: String,
    val api: (ServerApi) -> Any
)
