/*
 * Defines the callback through which an agreement check reports its outcome: onAgreementAction
 * with an AgreementAction and the related AccountInfo, or onAgreementBlocked with an
 * AgreementBlockReason. The AgreementAction values separate plain agreement from agreement that
 * also reports and/or caches the sign record or caches the agreed version, from cases that show
 * the protocol, and from trial mode.
 */
package com.huawei.fastapp.agreement;

import com.huawei.fastapp.AccountInfo;

/**
 * 协议执行结果回调
 */
public interface AgreementCallback {

    /**
     * 协议检查结果
     */
    enum AgreementAction {
        /**
         * 协议检查异常
         */
        CHECK_ERROR,
        /**
         * 已同意协议
         */
        AGREE,
        /**
         * 同意协议，并上报签署记录
         */
        AGREE_REPORT_SIGN_RECORD,

        /**
         * 同意协议，上报并缓存签署记录
         */
        AGREE_REPORT_AND_CACHE_SIGN_RECORD,

        /**
         * 同意协议，缓存签署记录
         */
        AGREE_CACHE_SIGN_RECORD,
        /**
         * 缓存协议同意版本
         */
        AGREE_CACHE_VERSION,
        /**
         * 显示协议
         */
        SHOW_PROTOCOL,
        /**
         * 协议变更，显示协议
         */
        SHOW_PROTOCOL_CHANGE,
        /**
         * 未成年人长大，显示协议
         */
        SHOW_PROTOCOL_CHILD_GROW_UP,

        /**
         * 体验模式
         */
        TRIAL_MODE
    }

    /**
     * 协议未通过的原因
     */
    enum AgreementBlockReason {
        /**
         * 未同意协议
         */
        NOT_AGREE_PROTOCOL,
        /**
         * 服务国家不支持
         */
        SERVICE_COUNTRY_NOT_SUPPORT,
        /**
         * 服务国家不一致
         * 服务国家发生变化
         */
        SERVICE_COUNTRY_CHANGE,
        /**
         * 海外用户没有登录
         */
        NOT_LOGIN_OVERSEA,
        /**
         * 游客用户
         */
        VISITOR_USER,
        /**
         * 没有登录
         */
        NOT_LOGIN,

        /**
         * 账号登出
         */
        USER_LOGOUT,

        /**
         * 用户登录了
         */
        USER_LOGGED,

        /**
         * 账号切换
         * 用户与原来的不一致
         */
        USER_CHANGE,
        /**
         * 未成年人长大
         */
        CHILD_GROW_UP
    }

    /**
     * Receives the action the check settled on, together with the account info that goes with it.
     */
    void onAgreementAction(AgreementAction action, AccountInfo data);

    /**
     * Receives why the check did not pass; unlike onAgreementAction, no account info comes with a
     * blocked result.
     */
    void onAgreementBlocked(AgreementBlockReason reason);

}
