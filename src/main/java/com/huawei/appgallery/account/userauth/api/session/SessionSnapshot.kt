/*
 * Read-only view of one session change: a State naming the event (sign-in, update, invalidation,
 * sign-out, kick-out or country change), the session string, and an optional payload map of custom
 * values.
 */
package com.huawei.appgallery.account.userauth.api.session

/**
 * 会话信息
 */
interface SessionSnapshot {

    enum class State {
        /**
         * 初始化成功
         */
        SIGNED_IN,

        /**
         * 会话刷新（会话变更）
         */
        SESSION_UPDATED,

        /**
         * 会话失效需要刷新
         */
        SESSION_INVALID,

        /**
         * 退出登录
         */
        SIGNED_OUT,

        /**
         * 被踢出
         */
        SESSION_KICKOUT,

        /**
         * 国家码改变
         */
        SESSION_COUNTRY_CHANGED
    }

    /**
     * 状态
     */
    fun getState(): State?

    /**
     * 获取会话
     */
    fun getSession(): String?

    /**
     * 自定义信息
     */
    fun getPayload(): Map<String, Any>?
}
