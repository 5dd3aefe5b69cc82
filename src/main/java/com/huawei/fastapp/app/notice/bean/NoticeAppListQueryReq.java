/*
 * Asks for the subscription app list by app type and device ID; the endpoint path sits in API.
 */
package com.huawei.fastapp.app.notice.bean;

import com.huawei.fastapp.accountsdk.auth.request.body.CommonRequest;

/**
 * App list query request
 */
public class NoticeAppListQueryReq extends CommonRequest {
    public static final String API = "/client/notification/subscription/applist";
    public static final int APP_TYPE_ASCF = 1;
    public static final int APP_TYPE_FASTGAME = 2;

    /**
     * Boxed, so it may stay null when no type is chosen.
     */
    private Integer appType;

    private String deviceId;

    public Integer getAppType() {
        return appType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
