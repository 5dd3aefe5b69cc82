/*
 * Integer error codes, grouped by operation in nested objects.
 */
package com.huawei.appgallery.account.base.api

interface AccountErrorCode {

    object BindSecurePhone {
        /**
         * 用户主动取消了绑定安全手机
         */
        const val USER_CANCELLED = 1
    }
}
