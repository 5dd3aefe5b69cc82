package com.syvonix.lib.applet.ipc

/**
 * Pairs an API name with the function that runs it against a ServerApi.
 */
data class AidlServerApi(
    val name: String,
    val api: (ServerApi) -> Any
)
