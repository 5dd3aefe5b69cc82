/*
 * Holds a signed version number for each agreement type and orders two such records, so callers
 * can tell whether a stored signature covers a required one. The companion builds placeholder
 * records by giving every type listed by the data manager's delegate the same sentinel value. Each
 * placeholder is an empty map while no delegate is set. compareTo also reads the delegate's
 * service country to decide whether associated user protocols take part.
 */
package com.huawei.appgallery.agreement.data.api.bean

import com.huawei.appgallery.agreement.data.impl.AgreementDataManager

/**
 * 协议版本号
 */
data class AgreementVersion(
    val versions: Map<AgreementType, Long>,
) : Comparable<AgreementVersion> {
    companion object {
        /**
         * These sentinels are stored as ordinary map values, so compareTo compares them like real
         * numbers; for example, LATEST_VERSION 99999999 in other beats any smaller stored value.
         */
        const val NOT_SIGNED_VERSION = -1L
        const val ANY_VERSION = 1L
        const val TRIAL_MODE_VERSION = -2L
        const val LATEST_VERSION = 99999999L

        /**
         * 占位，无所谓的协议版本号
         */
        val any: AgreementVersion
            get() = AgreementVersion(AgreementDataManager.delegate?.agreementTypes?.map {
                it to ANY_VERSION
            }?.toMap() ?: mapOf())

        /**
         * 未签署的版本号
         */
        val none: AgreementVersion
            get() = AgreementVersion(AgreementDataManager.delegate?.agreementTypes?.map {
                it to NOT_SIGNED_VERSION
            }?.toMap() ?: mapOf())


        /**
         * 试用模式的版本号
         */
        val trial: AgreementVersion
            get() = AgreementVersion(AgreementDataManager.delegate?.agreementTypes?.map {
                it to TRIAL_MODE_VERSION
            }?.toMap() ?: mapOf())


        /**
         * 最新版本号
         */
        val latest: AgreementVersion
            get() = AgreementVersion(AgreementDataManager.delegate?.agreementTypes?.map {
                it to LATEST_VERSION
            }?.toMap() ?: mapOf())
    }

    /**
     * 是否包含最新版本协议
     */
    val hasLatestPlaceHolder: Boolean
        get() = versions.any { it.value == LATEST_VERSION }

    /**
     * 是否包含虚拟的协议
     */
    val hasUnrealVersion: Boolean
        get() {
            // TRIAL_MODE_VERSION is not checked here, so a trial record counts as real.
            return versions.any {
                it.value == LATEST_VERSION
                        || it.value == ANY_VERSION
                        || it.value == NOT_SIGNED_VERSION
            }
        }

    /**
     * Returns 0 only on equality, -1 as soon as any type in other is newer, and 1 otherwise;
     * a.compareTo(b) and b.compareTo(a) can both be -1 when each is ahead on a different type.
     */
    override fun compareTo(other: AgreementVersion): Int {
        if (this == other) return 0
        val agreementDelegate = AgreementDataManager.delegate
        val serviceCountry = agreementDelegate?.serviceCountry
        // A type missing from this counts as -1, like not signed; types present only in this are
        // never looked at.
        other.versions.forEach { (type, version) ->
            val thisVersion = versions[type] ?: -1
            when (type.type) {
                AgreementType.Type.APP_PRIVACY -> {
                    if (version > thisVersion) {
                        return -1
                    }
                }
                /**
                 * 关联用户协议仅在服务国支持关联协议时参与比较
                 */
                AgreementType.Type.ASSOCIATE_USER_PROTOCOL -> {
                    // With no service country, associated protocol versions are skipped.
                    if (serviceCountry != null
                        && AgreementDataManager.isSupportAssociateAgreement(serviceCountry)
                        && version > thisVersion
                    ) {
                        return -1
                    }
                }
                else -> {
                    if (version > thisVersion) {
                        return -1
                    }
                }
            }
        }
        // No type in other was newer, so this counts as at least as new.
        return 1
    }
}
