/*
 * Registers the agreement data module, whose initialization only defers to the base provider.
 */
package com.huawei.appgallery.agreement.data

import com.huawei.hmf.services.ModuleProvider

class AgreementDataModule : ModuleProvider() {
    override fun initialize() {
        super.initialize()
    }
}
