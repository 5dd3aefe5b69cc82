/*
 * Callback that receives a TokenSnapshot each time the token state changes.
 */
package com.huawei.appgallery.account.userauth.api.token

/**
 * 令牌变更监听器
 */
interface OnTokenListener {
    fun onChanged(tokenSnapshot: TokenSnapshot)

}
