package com.huawei.hiai.pdk.unifiedaccess;

import android.text.TextUtils;

import java.util.Map;

/**
 * The credentials of an access-token request to the AI cloud: the app's key pair and the device they are asked for.
 */
public class AuthInfo {
    private String mAk;

    private String mSk;

    private String mAppId;

    private String mDeviceId;

    private String mServiceName;

    private String mDeviceCategory;

    private String mGrsServiceKey;

    public AuthInfo() {
    }

    public AuthInfo(String ak, String sk, String appId, String deviceId, String serviceName, String deviceCategory) {
        mAk = ak;
        mSk = sk;
        mAppId = appId;
        mDeviceId = deviceId;
        mServiceName = serviceName;
        mDeviceCategory = deviceCategory;
    }

    public String getAk() {
        return mAk;
    }

    public String getSk() {
        return mSk;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setAk(String value) {
        mAk = value;
    }

    public void setSk(String value) {
        mSk = value;
    }

    public void setDeviceId(String value) {
        mDeviceId = value;
    }

    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
    }

    public void setDeviceCategory(String deviceCategory) {
        mDeviceCategory = deviceCategory;
    }

    public String getGrsServiceKey() {
        return mGrsServiceKey;
    }

    public void setGrsServiceKey(String grsServiceKey) {
        mGrsServiceKey = grsServiceKey;
    }

    /**
     * The key pair and the device id are required; the rest may be empty.
     */
    public boolean checkParaIsValid() {
        return !TextUtils.isEmpty(mAk) && !TextUtils.isEmpty(mSk) && !TextUtils.isEmpty(mDeviceId);
    }

    /**
     * Adds the fields the auth server reads from the request head.
     *
     * @return false when the required fields are missing
     */
    public boolean setToAuthHead(Map<String, String> head) {
        if (head == null || !checkParaIsValid()) {
            return false;
        }
        head.put("deviceId", mDeviceId);
        if (!TextUtils.isEmpty(mAppId)) {
            head.put("appId", mAppId);
        }
        if (!TextUtils.isEmpty(mServiceName)) {
            head.put("serviceName", mServiceName);
        }
        if (!TextUtils.isEmpty(mDeviceCategory)) {
            head.put("deviceCategory", mDeviceCategory);
        }
        return true;
    }
}
