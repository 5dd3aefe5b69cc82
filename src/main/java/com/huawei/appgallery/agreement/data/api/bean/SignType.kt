package com.huawei.appgallery.agreement.data.api.bean

/**
 * How the user has signed the agreements: TRIAL while only the trial (basic) mode is signed.
 */
enum class SignType {
    TRIAL
}
