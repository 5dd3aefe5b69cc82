package com.syvonix.lib.applet.modules.common

import com.syvonix.lib.applet.rest.model.LicenseConfig

/** What a store knows of its own standing: its licence config (see LicenseConfigManager). */
class StoreState(private val licenseConfigManager: LicenseConfigManager) {

    fun getLicenseConfig(): LicenseConfig? = licenseConfigManager.getLicenseConfig()
}
