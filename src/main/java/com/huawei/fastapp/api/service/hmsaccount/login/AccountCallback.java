/*
 * Callback for a user ID, service token or error result, each doing nothing by default.
 */
package com.huawei.fastapp.api.service.hmsaccount.login;

public class AccountCallback {

    public void onUserId(String userId){}

    public void onError(int errorCode, String errorMessage) {}

    public void onServiceToken(String serviceToken) {}
}
