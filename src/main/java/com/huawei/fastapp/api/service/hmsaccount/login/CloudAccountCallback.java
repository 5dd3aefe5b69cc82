/*
 * Receives either the selected CloudAccount or an error code and message; both methods do nothing
 * by default.
 */
package com.huawei.fastapp.api.service.hmsaccount.login;

import com.huawei.cloudservice.CloudAccount;

public class CloudAccountCallback {

    public void onAccount(CloudAccount account){}

    public void onError(int errorCode, String errorMessage) {}
}
