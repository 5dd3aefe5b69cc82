/*
 * Holds one shared logger, created once in the companion, using the "AgreementData-" tag.
 */
package com.huawei.appgallery.agreement.data

import com.huawei.appgallery.log.LogAdaptor

class AgreementDataLog : LogAdaptor("AgreementData-", 1) {
    companion object {
        val LOG = AgreementDataLog()
    }
}
