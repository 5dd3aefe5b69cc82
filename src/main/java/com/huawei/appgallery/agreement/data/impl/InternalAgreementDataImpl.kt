/*
 * Implements the internal agreement-data interface as a singleton built on AgreementDataImpl. It
 * forwards status, check-record, sign-history and per-country signing queries to
 * AgreementDataManager and AgreementHistoryManager, and most methods log their input or result.
 * Status reads go to the manager on every access instead of being cached here. Guest and
 * signed-version lookups need the delegate's serviceCountry and fall back to false or
 * AgreementVersion.none when it is null.
 */
package com.huawei.appgallery.agreement.data.impl

import com.google.gson.GsonBuilder
import com.huawei.appgallery.agreement.data.AgreementDataLog
import com.huawei.appgallery.agreement.data.api.bean.AgreementVersion
import com.huawei.appgallery.agreement.data.api.bean.SignType
import com.huawei.appgallery.agreement.data.internalapi.IInternalAgreementData
import com.huawei.appgallery.agreement.data.internalapi.bean.IAgreementStatusData
import com.huawei.appgallery.agreement.data.internalapi.bean.ICheckRecord
import com.huawei.hmf.annotation.ApiDefine
import com.huawei.hmf.annotation.Singleton

@ApiDefine(uri = IInternalAgreementData::class)
@Singleton
open class InternalAgreementDataImpl : AgreementDataImpl(), IInternalAgreementData {

    companion object {
        private const val TAG = "InternalAgreementDataImpl"
    }

    /**
     * The setter hands the whole object to saveData, replacing the stored status, while the getter
     * fetches it anew each time.
     */
    override var statusData: IAgreementStatusData
        get() = AgreementDataManager.getData()
        set(value) {
            AgreementDataLog.LOG.i(TAG, "set statusData")
            AgreementDataManager.saveData(value)
        }

    override fun getCheckRecord(): ICheckRecord? = statusData.checkRecord

    /**
     * Only checkRecord is changed inside modifyData, so other status fields are kept; a null value
     * clears the record, otherwise its mutable form is stored.
     */
    override fun setCheckRecord(value: ICheckRecord?) {
            AgreementDataLog.LOG.i(TAG, "set checkRecord, value = $value")
            AgreementDataManager.modifyData {
                it.checkRecord = value?.mutable
            }
        }

    /**
     * Creates a pretty-printing Gson per call and serializes the manager's current data into a
     * readable dump.
     */
    override val dataDescription: String?
        get() = GsonBuilder().setPrettyPrinting().create().toJson(AgreementDataManager.getData())

    /**
     * Picks the entry whose pair has the largest first element and returns that element, e.g.
     * firsts 100 and 250 give 250; null when the map is null or empty.
     */
    override fun getOnlineSignedDisplayTime(): Long? =
        AgreementDataManager.getTimeAndLanguageMap()?.entries?.maxWithOrNull(compareBy { it.value.first })?.value?.first

    override fun rejectLocalAgreement(serviceCountry: String, version: AgreementVersion) {
        AgreementDataLog.LOG.i(TAG, "rejectLocalAgreement, serviceCountry = $serviceCountry, version = $version")
        // In trial sign mode the rejection is skipped and stored data stays untouched.
        if (SignType.TRIAL == signType) {
            AgreementDataLog.LOG.i(TAG, "trial mode , return")
            return
        }
        AgreementDataManager.rejectLocalAgreement(serviceCountry, version)
    }

    override fun clearData() {
        AgreementDataLog.LOG.i(TAG, "clearData")
        AgreementDataManager.clearData()
    }

    override fun isNeedUpgrade(serviceCountry: String): Boolean {
        // apply logs the Boolean and returns it unchanged.
        return AgreementDataManager.needUpgrade(serviceCountry).apply {
            AgreementDataLog.LOG.i(TAG, "isNeedUpgrade, serviceCountry = $serviceCountry, result = $this")
        }
    }

    override fun isCacheExpired(serviceCountry: String): Boolean {
        return AgreementDataManager.isCacheExpired(serviceCountry).apply {
            AgreementDataLog.LOG.i(TAG, "isCacheExpired, serviceCountry = $serviceCountry, result = $this")
        }
    }

    /**
     * Remembers the last logged message so repeated identical guest checks log once, until result,
     * country or version changes.
     */
    private var isSignedForGuestLogMsg: String? = null
    override fun isSignedForGuest(version: AgreementVersion): Boolean {
        // Without a delegate service country the guest counts as unsigned.
        val serviceCountry = delegate?.serviceCountry ?: return false
        val result = AgreementDataManager.isSignedForGuest(serviceCountry, version)
        "isSigned for guest, result, result = $result, serviceCountry = $serviceCountry, version = $version".let {
            if (it != isSignedForGuestLogMsg) {
                AgreementDataLog.LOG.d(TAG, it)
                isSignedForGuestLogMsg = it
            }
        }
        return result
    }

    override fun getSignedVersion(): AgreementVersion {
        return delegate?.serviceCountry?.let {
            AgreementDataManager.getSignedVersion(it).apply {
                AgreementDataLog.LOG.i(TAG, "signedVersion, result = $this")
            }
        } ?: AgreementVersion.none
    }

    override fun getSignedVersionForGuest(): AgreementVersion {
        return delegate?.serviceCountry?.let {
            // Same lookup as getSignedVersion but passes true as the second argument.
            AgreementDataManager.getSignedVersion(it, true).apply {
                AgreementDataLog.LOG.i(TAG, "signedVersion for guest, result = $this")
            }
        } ?: AgreementVersion.none
    }

    override fun addAgreeSignHistory() {
        AgreementDataLog.LOG.i(TAG, "addAgreeSignHistory")
        // editSignHistory gets 1 here and 0 for a rejection; a null bean means nothing is saved.
        val historyBean = AgreementHistoryManager.editSignHistory(1)
        if (historyBean != null) {
            AgreementHistoryManager.saveRecord(historyBean)
        }
    }

    override fun addRejectSignHistory() {
        AgreementDataLog.LOG.i(TAG, "addRejectSignHistory")
        val historyBean = AgreementHistoryManager.editSignHistory(0)
        if (historyBean != null) {
           AgreementHistoryManager.saveRecord(historyBean)
        }
    }
}
