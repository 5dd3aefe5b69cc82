/*
 * Declares the agreement data contract: init supplies a Context and a Delegate, after which
 * callers check signing, record local agreement and observe versions through a task stream.
 */
package com.huawei.appgallery.agreement.data.api

import android.content.Context
import com.huawei.appgallery.agreement.data.api.bean.AgreementType
import com.huawei.appgallery.agreement.data.api.bean.AgreementVersion
import com.huawei.appgallery.agreement.data.api.bean.SignType
import com.huawei.appgallery.agreement.data.api.bean.SigningEntity
import com.huawei.hmf.taskstream.TaskStream

/**
 * 协议数据相关接口
 */
interface IAgreementData {
    interface Delegate {
        /**
         * A null, empty or whitespace-only user id hash all count as not logged in.
         */
        val hasLogin: Boolean get() = !this.userIdHash.isNullOrBlank()
        val isSupportTrialMode: Boolean get() = false
        val userIdHash: String?
        val serviceCountry: String?
        val signingEntity: SigningEntity? get() = this.serviceCountry?.let { getSignEntity(it) }
        /**
         * Without a service country this yields an empty list, never null.
         */
        val agreementTypes: List<AgreementType> get() = serviceCountry?.let { getAgreementTypes(it) } ?: emptyList()
        val greyKeywords: List<String>?
        fun getSignEntity(serviceCountry: String): SigningEntity?
        fun getAgreementTypes(serviceCountry: String): List<AgreementType>
    }

    val isSupportAssociateAgreement: Boolean
    val dataStream: TaskStream<AgreementVersion>
    val delegate: Delegate?
    val signType: SignType?
    fun init(context: Context, delegate: Delegate)
    /**
     * Defaults to AgreementVersion.any, while agreeLocalAgreement defaults to latest.
     */
    fun isSigned(version: AgreementVersion = AgreementVersion.any): Boolean
    fun agreeLocalAgreement(serviceCountry: String, version: AgreementVersion = AgreementVersion.latest)
}
