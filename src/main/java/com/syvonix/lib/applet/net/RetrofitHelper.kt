package com.syvonix.lib.applet.net

import com.syvonix.lib.applet.network.ApiClients

/** Builds the applet server's REST clients (ApiClients) once at SDK start, before the first call needs them. */
object RetrofitHelper {

    @JvmStatic
    fun init() {
        ApiClients.getClient()
        ApiClients.getAltClient()
    }
}
