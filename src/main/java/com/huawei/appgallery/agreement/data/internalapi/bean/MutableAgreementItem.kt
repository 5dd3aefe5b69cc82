/*
 * Settable implementation of IAgreementItem, marked Jsonable. newItem gives an instance whose
 * fields are all null, ready to be filled in.
 */
package com.huawei.appgallery.agreement.data.internalapi.bean

import com.huawei.appgallery.agreement.data.api.bean.AgreementType
import com.huawei.appgallery.agreement.data.api.bean.SigningEntity

/**
 * The type and serviceCountry backing fields are marked transient, so serializers that honour that
 * flag leave them out of the stored form.
 */
class MutableAgreementItem(
    @Transient
    override var type: AgreementType?,
    @Transient
    override var serviceCountry: String?,
    override var signingEntity: SigningEntity?,
    override var language: String?,
    override var signedVersion: Long?,
    override var latestVersion: Long?,
    override var localSignTime: Long?,
    override var userIdHash: String?,
    override var cloudSignTime: Long?,
): IAgreementItem, Jsonable {
    companion object {
        /**
         * Declared as a getter, so each access builds a new instance rather than sharing one.
         */
        val newItem
            get() = MutableAgreementItem(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
            )
    }
}
