/*
 * Holds the header values for a unified-access request and flattens them with toMap into a String
 * map of the kind AuthUtil.post accepts as headers. Most fields start with defaults. deviceType,
 * language and person stay out of the map until their setters run, while receiver and messageName
 * are always put, even as null.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccessHeader {
    public String mDeviceId = "demo";

    public Integer mPerson;

    public String mToken = "Bearer ";

    /**
     * Session and message ids are random UUIDs fixed per instance, so fresh ids need a new
     * AccessHeader.
     */
    public String mSessionId = UUID.randomUUID().toString();

    public String mInteractionId = "1";

    public String mMessageId = UUID.randomUUID().toString();

    public String mMessageName;

    public String mLocate = "CN";

    public String mAppVersion = "10-0";

    public String mEmuiVersion = "11-0";

    public String mSender = "APP";

    public String mReceiver;

    /**
     * This boundary is the same one AuthUtil uses when building its multipart body, so keep the
     * two in step.
     */
    public String mContentType = "multipart/form-data; boundary=hivoice-boundary";

    public Integer mDeviceType;

    public String mLanguage;

    public AccessHeader() {
    }

    public String getMessageName() {
        return this.mMessageName;
    }

    public String getToken() {
        return this.mToken;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = Integer.valueOf(deviceType);
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public void setMessageName(String messageName) {
        this.mMessageName = messageName;
    }

    public void setPerson(int person) {
        this.mPerson = Integer.valueOf(person);
    }

    public void setReceiver(String receiver) {
        this.mReceiver = receiver;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }

    /**
     * Appends rather than replaces: starting from "Bearer ", setToken("abc") gives "Bearer abc",
     * and a second call setToken("d") then gives "Bearer abcd".
     */
    public void setToken(String token) {
        this.mToken += token;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("messageName", this.mMessageName);
        map.put("sender", this.mSender);
        map.put("receiver", this.mReceiver);
        map.put("deviceId", this.mDeviceId);
        map.put("token", this.mToken);
        map.put("sessionId", this.mSessionId);
        map.put("interactionId", this.mInteractionId);
        map.put("messageId", this.mMessageId);
        map.put("locate", this.mLocate);
        map.put("app-version", this.mAppVersion);
        map.put("EMUI-version", this.mEmuiVersion);
        map.put("content-type", this.mContentType);
        if (this.mDeviceType != null)
            map.put("deviceType", this.mDeviceType.toString());
        if (this.mLanguage != null)
            map.put("language", this.mLanguage);
        if (this.mPerson != null)
            map.put("person", this.mPerson.toString());
        return map;
    }

    @Override
    public String toString() {
        // Prints only the session id, so the token and device id stay out of logs.
        return "AccessHeader{mSessionId='" + this.mSessionId + '\'' + '}';
    }
}
