// Stand-in for the HMS push kit's instance id (com.huawei.hms.aaid.HmsInstanceId): the push token comes from
// HMS Core, which this build has no connection to, so no token is handed out (PushTokenManager then reports none).
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /**
     * No HMS Core answers here, so there is no token: the empty string the kit returns while a
     * token is not yet available.
     */
    public String getToken(String appId, String scope) throws ApiException {
        return "";
    }
}
