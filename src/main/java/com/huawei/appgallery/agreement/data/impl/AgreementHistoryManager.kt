/*
 * Builds a sign-history entry from the currently signed agreement version and stores it through
 * ConsentRecordSp. editSignHistory needs a delegate with a service country and a real signed
 * version that holds both a user protocol and an app privacy version; otherwise it returns null.
 * saveRecord passes the new entry to the SP helper together with the history already stored.
 */
package com.huawei.appgallery.agreement.data.impl

import com.huawei.appgallery.agreement.data.AgreementDataLog
import com.huawei.appgallery.agreement.data.api.bean.AgreementType
import com.huawei.appgallery.agreement.data.impl.bean.SignHistory
import com.huawei.appgallery.agreement.data.impl.sp.ConsentRecordSp

/**
 * 协签历史记录保存类
 **/
object AgreementHistoryManager {

    private const val TAG = "AgreementHistoryManager"

    fun editSignHistory(isAgreeHistory: Int): SignHistory? {
        AgreementDataManager.run {
            delegate?.run {
                val version = serviceCountry?.let {
                    getSignedVersion(it, true)
                } ?: return@run
                // Placeholder values (latest, any or not signed) are not real signatures and are
                // not recorded.
                if (version.hasUnrealVersion) {
                    AgreementDataLog.LOG.i(TAG, "AgreementVersion is latest placeholder, don't need record")
                    return null
                }
                var userProtocolVersion: Long? = null
                var appPrivacyVersion: Long? = null
                // If several entries share a type, the last one iterated wins.
                for ((agreementType, typeVersion) in version.versions) {
                    if (agreementType.type == AgreementType.Type.USER_PROTOCOL) {
                        userProtocolVersion = typeVersion
                    }
                    if (agreementType.type == AgreementType.Type.APP_PRIVACY) {
                        appPrivacyVersion = typeVersion
                    }
                }
                // The history entry stores login state as 1 when logged in and 0 otherwise.
                val hasLogin = AgreementDataManager.delegate?.hasLogin == true
                if (userProtocolVersion != null && appPrivacyVersion != null) {
                    return SignHistory(isAgreeHistory, System.currentTimeMillis(), userProtocolVersion,
                        appPrivacyVersion, AgreementDataManager.delegate?.serviceCountry,
                        if (hasLogin) 1 else 0)
                }
            }

        }
        return null
    }

    fun saveRecord(historyBean: SignHistory) {
        ConsentRecordSp.apply {
            // The stored history is read first and handed over with the new entry; ConsentRecordSp
            // decides how they are combined.
            saveAgreementHistory(historyBean, getAgreementHistory())

        }

    }
}
