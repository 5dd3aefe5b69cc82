/*
 * Read-only view of one agreement's sign state. The mutable getter copies it into a new
 * MutableAgreementItem, and needSign decides whether signing is still required.
 */
package com.huawei.appgallery.agreement.data.internalapi.bean

import com.huawei.appgallery.agreement.data.api.bean.AgreementType
import com.huawei.appgallery.agreement.data.api.bean.SigningEntity

interface IAgreementItem {
    val type: AgreementType?
    val serviceCountry: String?
    val signingEntity: SigningEntity?
    val language: String?
    val signedVersion: Long?
    val latestVersion: Long?
    val localSignTime: Long?
    val userIdHash: String?
    val cloudSignTime: Long?
    val mutable
        get() = MutableAgreementItem(
            type,
            serviceCountry,
            signingEntity,
            language,
            signedVersion,
            latestVersion,
            localSignTime,
            userIdHash,
            cloudSignTime,
        )
    /**
     * Returns false only when all of these hold: the signed version is at least -1, both versions
     * are present, the signed version is at least the latest, and the given hash is blank or
     * equals the stored one. For example, signed 3 and latest 3 with a null hash gives false,
     * while signed 2 and latest 3 gives true.
     */
    fun needSign(userIdHash: String?): Boolean {
        // Copied to a local so the smart cast to Long holds; latestVersion, being an interface
        // property, needs the explicit non-null assertion below.
        val signedVersion = signedVersion
        // No signing needed only if a valid version for this user is at least the latest one
        return !(signedVersion != null
                && signedVersion >= -1L
                && (userIdHash.isNullOrBlank() || userIdHash == this.userIdHash)
                && latestVersion != null
                && signedVersion >= latestVersion!!)
    }
}
