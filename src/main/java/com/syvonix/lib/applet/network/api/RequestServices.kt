package com.syvonix.lib.applet.network.api

import com.syvonix.lib.applet.network.ApiClients

fun getRequestService(): PrivacyInfoClient =
        ApiClients.getClient(ApiClients.INSTANCE).a(PrivacyInfoClient::class.java)

fun getAltRequestService(): PrivacyInfoClient =
        ApiClients.getAltClient(ApiClients.INSTANCE).a(PrivacyInfoClient::class.java)
