package com.huawei.appgallery.agreement.data.impl.bean

import com.huawei.appgallery.agreement.data.internalapi.bean.Jsonable

/**
 * 签署历史数据
 */
data class SignHistory(
    val operation: Int,
    val timestamp: Long? = null,
    @Deprecated("11.1.1废弃version字段，使用用户通知版本号和隐私声明版本号两个字段代替")
    val version: String? = null,
    val userAgreementVersion: Long,
    val privacyStatementVersion: Long,
    val homeCountry: String? = null,
    val type: Int? = null
) : Jsonable {
    /**
     * Builds a record without the deprecated version string, which is stored as null. Unlike the
     * primary constructor, it requires a non-null type, and it takes one argument fewer, so the
     * two signatures never clash.
     */
    constructor(
        operation: Int,
        timestamp: Long?,
        userAgreementVersion: Long,
        privacyStatementVersion: Long,
        homeCountry: String?,
        type: Int
    ) : this(
        operation, timestamp, null,
        userAgreementVersion, privacyStatementVersion,
        homeCountry, type
    )

    /**
     * Codes for the operation and type fields. Both fields are plain Int, so these names are the
     * only link between each number and its meaning.
     */
    companion object {
        const val OPERATION_AGREE = 1  //同意
        const val OPERATION_REJECT = 0 //拒绝

        const val TYPE_NO_LOGIN = 0  //无账号
        const val TYPE_LOGINED = 1  //有账号
    }
}
