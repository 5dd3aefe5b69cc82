/*
 * Implements IAgreementData as a singleton that passes almost every call to AgreementDataManager
 * and takes the service country from the delegate held there. init must run first: it hands the
 * context and delegate to the manager, then compares the app's version name with the stored one
 * and clears the check record after an upgrade. isSigned, signType and isSupportAssociateAgreement
 * give false or null while no delegate or service country is set.
 */
package com.huawei.appgallery.agreement.data.impl

import android.content.Context
import android.text.TextUtils
import com.huawei.appgallery.agreement.data.AgreementDataLog
import com.huawei.appgallery.agreement.data.api.IAgreementData
import com.huawei.appgallery.agreement.data.api.bean.AgreementVersion
import com.huawei.appgallery.agreement.data.api.bean.SignType
import com.huawei.hmf.annotation.ApiDefine
import com.huawei.hmf.annotation.Singleton
import com.huawei.hmf.taskstream.TaskStream

@Singleton
@ApiDefine(uri = IAgreementData::class)
open class AgreementDataImpl : IAgreementData {

    /**
     * Falls back to "UnknownVersion" when the package lookup throws or has no versionName, so the
     * upgrade check always gets a string.
     */
    private fun getClientVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "UnknownVersion"
        } catch (e: Exception) {
            "UnknownVersion"
        }
    }

    /**
     * 客户端版本变化时存储新的客户端版本号并清除检查记录
     */
    private fun handleClientVersionUpgrade(context: Context) {
        val currentVersion = getClientVersionName(context)
        AgreementDataManager.apply {
            val oldVersion = getData().clientVersion
            // A null stored version differs from any real name, so it also triggers the reset.
            if (!TextUtils.equals(currentVersion, oldVersion)) {
                AgreementDataLog.LOG.i(
                    TAG,
                    "client version upgraded from $oldVersion to $currentVersion"
                )
                modifyData {
                    // Storing the new name stops the reset from repeating on the next init with
                    // the same version.
                    it.clientVersion = currentVersion
                    it.checkRecord = null
                }
            }
        }
    }


    override val delegate: IAgreementData.Delegate?
        get() = AgreementDataManager.delegate

    override fun agreeLocalAgreement(serviceCountry: String, version: AgreementVersion) {
        val signEntity = delegate?.getSignEntity(serviceCountry)
        AgreementDataLog.LOG.i(
            TAG,
            "agreeLocalAgreement, serviceCountry = $serviceCountry, signingEntity = $signEntity, version = $version"
        )
        // The log line comes first, so a missing signing entity is still visible; nothing is
        // stored then.
        signEntity ?: return
        AgreementDataManager.agreeLocalAgreement(serviceCountry, signEntity, version)
    }

    override val signType: SignType?
        get() = delegate?.run signType@{
            val serviceCountry = this.serviceCountry ?: return@signType null
            // Only a signed version equal to the trial placeholder yields TRIAL; any other result
            // gives null.
            AgreementDataManager.getSignedVersion(serviceCountry, true).let {
                if (it == AgreementVersion.trial) SignType.TRIAL else null
            }
        }

    override val dataStream: TaskStream<AgreementVersion>
        get() = AgreementDataManager.dataStreamSource.taskStream

    override fun init(context: Context, delegate: IAgreementData.Delegate) {
        AgreementDataLog.LOG.i(TAG, "init, context = $context, delegate = $delegate")
        AgreementDataManager.init(context, delegate)
        // Runs after the manager's init because it reads and modifies the manager's data.
        handleClientVersionUpgrade(context)
    }

    /**
     * Holds the last logged isSigned message so that identical repeated results are not logged
     * again.
     */
    private var isSignedLogMsg: String? = null

    override fun isSigned(version: AgreementVersion): Boolean {
        // Without a delegate or a service country, nothing counts as signed.
        val delegate = delegate ?: return false
        val serviceCountry = delegate.serviceCountry ?: return false
        val isSigned = AgreementDataManager.isSigned(serviceCountry, version)
        val logMsg =
            "isSigned, result = $isSigned, serviceCountry = $serviceCountry, version = $version"
        if (logMsg != isSignedLogMsg) {
            AgreementDataLog.LOG.d(TAG, logMsg)
            isSignedLogMsg = logMsg
        }
        return isSigned
    }

    override val isSupportAssociateAgreement: Boolean
        get() = AgreementDataManager.delegate?.serviceCountry?.let {
            AgreementDataManager.isSupportAssociateAgreement(it)
        } ?: false

    companion object {
        private const val TAG = "AgreementDataImpl"
    }
}
