package com.huawei.fastapp;

import com.huawei.hms.support.account.result.AuthAccount;

/**
 * Account authentication result callback
 */
public interface AuthResultCallback {
    /**
     * Account certification result
     *
     * @param authAccount Account information
     * @param errorCode Error code
     * @param msg Put together a tip
     */
    void onAuthResult(AuthAccount authAccount, int errorCode, String msg);
}
