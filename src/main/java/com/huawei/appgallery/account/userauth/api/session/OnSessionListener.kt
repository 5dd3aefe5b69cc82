/*
 * Callback that receives a SessionSnapshot each time the session state changes.
 */
package com.huawei.appgallery.account.userauth.api.session

/**
 * 会话变更监听器
 */
interface OnSessionListener {
    fun onChanged(sessionSnapshot: SessionSnapshot)
}
