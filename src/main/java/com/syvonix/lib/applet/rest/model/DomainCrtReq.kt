/*
 * Requests domain certificates for an organization and signs the request with the SDK secret.
 */
package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.utils.SignUtils

data class DomainCrtReq(
    val organId: String,
    val validateDomainCrt: Map<String, ValidateDomainCrtValue>? = null
) : BaseReq() {
    override fun generateSign(sdkSecret: String, encryptionType: String) {
        // Only organId and the inherited timestamp and uuid are signed; validateDomainCrt stays
        // outside the signature.
        sign = SignUtils.sign(
            sdkSecret,
            encryptionType,
            "organId=$organId", "timestamp=$timestamp", "uuid=$uuid"
        )
    }
}
