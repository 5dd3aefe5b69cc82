/*
 * Header set for the token-generation request, whose message name is fixed to generateToken; toMap
 * emits every field, so an unset receiver or deviceId appears as a null value.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthHeader {
    public String mMessageName = "generateToken";

    public String mSender = "APP";

    public String mReceiver;

    public String mDeviceId;

    /**
     * Each instance starts with one random session id, and setSessionId replaces it with a new
     * UUID for a later request.
     */
    public String mSessionId = UUID.randomUUID().toString();

    public String mInteractionId = "1";

    public String mLocate = "CN";

    public String mAppVersion = "11-0";

    public String mContentType = "multipart/form-data; boundary=hivoice-boundary";

    public String getDeviceId() {
        return this.mDeviceId;
    }

    public String getReceiver() {
        return this.mReceiver;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setReceiver(String receiver) {
        this.mReceiver = receiver;
    }

    public void setSessionId() {
        this.mSessionId = UUID.randomUUID().toString();
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("messageName", this.mMessageName);
        map.put("sender", this.mSender);
        map.put("receiver", this.mReceiver);
        map.put("deviceId", this.mDeviceId);
        map.put("sessionId", this.mSessionId);
        map.put("interactionId", this.mInteractionId);
        map.put("locate", this.mLocate);
        // The key is spelled appVersion here, unlike the app-version key AccessHeader emits, so
        // the two maps are not interchangeable.
        map.put("appVersion", this.mAppVersion);
        map.put("content-type", this.mContentType);
        return map;
    }

    @Override
    public String toString() {
        // Only the session id is shown.
        return "AuthHeader{mSessionId='" + this.mSessionId + '\'' + '}';
    }
}
