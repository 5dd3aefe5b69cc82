// Stand-in for the HUAWEI ID cloud account SDK's account (com.huawei.cloudservice): one signed-in account,
// its user id and service token as the account service handed them over. There is no HUAWEI ID service here, so
// the account names no country and its requests end in the handler's onError with SERVICE_UNAVAILABLE.
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public class CloudAccount {
    private final String userId;

    private final String serviceToken;

    public CloudAccount(String userId, String serviceToken) {
        this.userId = userId;
        this.serviceToken = serviceToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public Bundle getAccountInfo() {
        Bundle info = new Bundle();
        info.putString("userId", userId);
        info.putString("serviceToken", serviceToken);
        return info;
    }

    public String getServiceCountryCode() {
        return "";
    }

    public boolean updateHeadPicture(Context context, String path, CloudRequestHandler handler) {
        if (handler != null) {
            handler.onError(unavailable());
        }
        return false;
    }

    public void getHomeCountryChangeIntent(Context context, IntentResultHandler handler) {
        if (handler != null) {
            handler.onError(unavailable());
        }
    }

    private static ErrorStatus unavailable() {
        return new ErrorStatus(CloudAccountManager.SERVICE_UNAVAILABLE, "HUAWEI ID service is not available");
    }
}
