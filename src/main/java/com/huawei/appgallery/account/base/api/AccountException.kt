/*
 * Exception carrying an optional integer code; wrapping another exception copies its message and
 * takes the code from an AccountException or an HMS ApiException status code.
 */
package com.huawei.appgallery.account.base.api

import com.huawei.hms.common.ApiException

data class AccountException(
    val code: Int?,
    override val message: String?,
) : Exception(message) {

    constructor(exception: Exception?) : this(getCode(exception), exception?.message)

    companion object {
        @JvmStatic
        fun getCode(exception: Exception?): Int? {
            return when (exception) {
                is AccountException -> exception.code
                is ApiException -> exception.statusCode
                else -> null
            }
        }
    }
}
