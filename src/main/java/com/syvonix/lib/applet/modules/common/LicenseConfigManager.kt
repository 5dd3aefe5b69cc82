package com.syvonix.lib.applet.modules.common

import android.app.Application
import android.content.Context
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.rest.model.LicenseConfig

/**
 * The licence config of one store as last received from its licence server, kept for a day
 * (LicenseConfig.isCacheTimeout). Nothing here grants a licence: with none received, there is none.
 */
class LicenseConfigManager(application: Application, private val finStoreConfig: FinStoreConfig) {

    private val prefs = application.getSharedPreferences("fin_applet_license_config", Context.MODE_PRIVATE)

    /** The store's licence config while its cache is fresh; null when none was received or it timed out. */
    fun getLicenseConfig(): LicenseConfig? {
        val config = LicenseConfig.fromJson(prefs.getString(finStoreConfig.storeName, null).orEmpty())
        return config?.takeUnless { it.isCacheTimeout() }
    }
}
