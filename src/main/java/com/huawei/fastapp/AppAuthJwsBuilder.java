/*
 * Joins an app ID, a payload and a signature into the dot-separated string
 * "appId.payload.signature". getSignStr gives the "appId.payload" part that comes before the
 * signature.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.wisesecurity.ucs.common.exception.UcsException;

@Deprecated
public class AppAuthJwsBuilder {

    public String appId;

    public String payload;

    public String signature;

    /**
     * Throws UcsException with code 2001 if any of the three fields is null or empty. getSignStr
     * repeats the appId and payload check on its own.
     */
    public String getJws() throws UcsException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(payload) || TextUtils
                .isEmpty(signature)) {
            throw new UcsException(2001L,
                    "get  AppAuthtication JWS is empty...");
        }
        return this.getSignStr() + '.' + signature;
    }

    public String getSignStr() throws UcsException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(payload)) {
            throw new UcsException(2001L,
                    "Get AppAuthtication signStr error");
        }
        return appId + '.' + payload;
    }
}
