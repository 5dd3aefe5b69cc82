/*
 * Declares the internal agreement data contract on top of IAgreementData. It covers the stored
 * status data, local sign and reject records for guests, per-service-country checks for client
 * upgrade and cache expiry, and the last check record.
 */
package com.huawei.appgallery.agreement.data.internalapi

import com.huawei.appgallery.agreement.data.api.IAgreementData
import com.huawei.appgallery.agreement.data.api.bean.AgreementVersion
import com.huawei.appgallery.agreement.data.internalapi.bean.IAgreementStatusData
import com.huawei.appgallery.agreement.data.internalapi.bean.ICheckRecord

/**
 * 协议数据管理。
 * 包括已签署协议的情况，以及上一次检查时间。
 */
interface IInternalAgreementData : IAgreementData {
    /**
     * Whole stored snapshot, with items keyed first by service country and then by an Int, as
     * IAgreementStatusData defines.
     */
    var statusData: IAgreementStatusData
    /**
     * 清空本地所有数据。
     */
    fun clearData()
    /**
     * 本地缓存信息完整。
     * 主要用于检查签署信息是否完整。
     */
    val dataDescription: String?
    /**
     * 当前客户端是否需要升级。
     */
    fun isNeedUpgrade(serviceCountry: String): Boolean
    /**
     * 当前认证是否过期。
     */
    fun isCacheExpired(serviceCountry: String): Boolean
    /**
     * 增加本设备上的签署（用户点击同意）记录。
     */
    fun addAgreeSignHistory()
    /**
     * 增加本设备上的未签署（用户点击不同意）记录。
     */
    fun addRejectSignHistory()
    /**
     * 标记未登录时，不允许某个协议版本的单次签署。
     */
    fun rejectLocalAgreement(serviceCountry: String, version: AgreementVersion = AgreementVersion.latest)
    /**
     * 检查该协议版本是否已经被本地签署。
     */
    fun isSignedForGuest(version: AgreementVersion = AgreementVersion.any): Boolean
    /**
     * 已经签署的最新版本号。
     */
    fun getSignedVersionForGuest(): AgreementVersion
    /**
     * 已经签署的最新版本号 或 本地单次签署的最新版本号，取较大的一个。
     */
    fun getSignedVersion(): AgreementVersion
    /**
     * 最近一次检查的结果，包括时间、用户、区域
     */
    fun getCheckRecord(): ICheckRecord?
    /**
     * 最近一次检查的结果，包括时间、用户、区域
     */
    fun setCheckRecord(checkRecord: ICheckRecord?)

    /**
     * The result is a nullable Long, so callers must handle the case where no online signed
     * display time is known.
     */
    fun getOnlineSignedDisplayTime(): Long?
}
