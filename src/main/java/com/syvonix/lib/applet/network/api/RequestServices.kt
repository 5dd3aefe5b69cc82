/*
 * Builds a PrivacyInfoClient from ApiClients' main or alternate client, asking ApiClients anew on
 * every call.
 */
package com.syvonix.lib.applet.network.api

import com.syvonix.lib.applet.network.ApiClients

object RequestServices {

fun getRequestService(): PrivacyInfoClient =
        ApiClients.getClient().create(PrivacyInfoClient::class.java)

fun getAltRequestService(): PrivacyInfoClient =
        ApiClients.getAltClient().create(PrivacyInfoClient::class.java)
}
