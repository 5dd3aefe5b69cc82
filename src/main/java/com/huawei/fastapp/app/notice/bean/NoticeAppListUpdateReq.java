/*
 * Sends the whole subscription state: category-wide switches for atomic services and quick games,
 * the per-app list in the same AppSubscribeInfo type the query response uses, and the device ID;
 * the endpoint path is in API.
 */
package com.huawei.fastapp.app.notice.bean;

import com.huawei.fastapp.accountsdk.auth.request.body.CommonRequest;

import java.util.List;

/**
 * App list update request
 */
public class NoticeAppListUpdateReq extends CommonRequest {
    public static final String API = "/client/notification/subscription/update";

    /**
     * Primitive flags, unlike the boxed ones in NoticeAppListQueryRsp, so a null taken from that
     * response must be turned into true or false before calling these setters.
     */
    private boolean atomicServiceEnable;

    private boolean quickGameEnable;

    private List<AppSubscribeInfo> appList;

    private String deviceId;

    public List<AppSubscribeInfo> getAppList() {
        return appList;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isAtomicServiceEnable() {
        return atomicServiceEnable;
    }

    public boolean isQuickGameEnable() {
        return quickGameEnable;
    }

    public void setAppList(List<AppSubscribeInfo> appList) {
        this.appList = appList;
    }

    public void setAtomicServiceEnable(boolean atomicServiceEnable) {
        this.atomicServiceEnable = atomicServiceEnable;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setQuickGameEnable(boolean quickGameEnable) {
        this.quickGameEnable = quickGameEnable;
    }
}
