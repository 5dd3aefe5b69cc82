/*
 * Callback contract for account outcomes: the resultCode of AccountResultBean takes one of the
 * four values 101 to 104 below, and after a failed login reasonCode takes one of the LoginReason
 * values 10101 to 10105.
 */
package com.huawei.appgallery.foundation.account.listener;

import com.huawei.appgallery.foundation.account.bean.AccountResultBean;

/**
 * 描述：账号进行业务处理的时候需要继承该类，并且在适当的地方注册和反注册<br>
 */
public interface AccountObserver {
    /**
     * A login failure is paired with a LoginReason in reasonCode.
     */
    int ACCOUNT_LOGIN_FAILED = 101;

    int ACCOUNT_LOGIN_SUCCESS = 102;

    int ACCOUNT_LOGOUT_SUCCESS = 103;

    int ACCOUNT_LOGOUT_FAILED = 104;

    /**
     * 登陆失败的详细原因的内部对外枚举类，在回调接口{@link #onAccountBusinessResult
     * (AccountResultBean accountResult)}中,<br>
     * 登录失败的情况下会携带详细的失败原因。
     */
    interface LoginReason {
        /**
         * 账号接口正常登录失败原因
         */
        int NORMAL_FAILED = 10101;

        /**
         * 账号接口用户点回退键取消登陆对话框导致登录失败
         */
        int KEYBACK = 10102;

        /**
         * Hwid初始化检查失败
         */
        int ACCOUNT_INITCHECK_FAILED = 10103;

        /**
         * Hwid不存在导致的登录失败，<br>
         */
        int HWID_NOT_EXSIT = 10104;

        /**
         * Hwid版本过低。
         */
        int HWID_LOW_VERSION = 10105;
    }

    /**
     * 账号业务结果的回调。<br>
     *
     * @param accountResult
     * @see AccountResultBean
     */
    void onAccountBusinessResult(AccountResultBean accountResult);
}
