/*
 * Read-only view of one token change, with the same states as SessionSnapshot except the country
 * change: a State naming the event, the token string, and an optional payload map.
 */
package com.huawei.appgallery.account.userauth.api.token

/**
 * 令牌信息
 */
interface TokenSnapshot {

    enum class State {
        /**
         * 初始化成功
         */
        SIGNED_IN,

        /**
         * 令牌刷新（令牌变更）
         */
        TOKEN_UPDATED,

        /**
         * 令牌失效需要刷新
         */
        TOKEN_INVALID,

        /**
         * 退出登录
         */
        SIGNED_OUT,

        /**
         * 被踢出
         */
        TOKEN_KICKOUT
    }

    /**
     * 状态
     */
    fun getState(): State?

    /**
     * 获取令牌
     */
    fun getToken(): String?

    /**
     * 自定义信息
     */
    fun getPayload(): Map<String, Any>?
}
