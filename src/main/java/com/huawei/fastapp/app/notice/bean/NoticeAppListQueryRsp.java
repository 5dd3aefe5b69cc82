/*
 * Returns the subscription app list: one category-wide flag for atomic services, one for quick
 * games, and a per-app list of package names and enable states.
 */
package com.huawei.fastapp.app.notice.bean;

import com.huawei.fastapp.accountsdk.auth.request.body.CommonResponse;

import java.util.List;

/**
 * Response for querying the App list.
 */
public class NoticeAppListQueryRsp extends CommonResponse {

    /**
     * Every field here is a boxed or reference type, so each stays null until set; unboxing a null
     * Boolean throws NullPointerException, so check before using it as a boolean.
     */
    private Boolean atomicServiceEnable;

    private Boolean quickGameEnable;

    private List<AppSubscribeInfo> appDetail;

    public List<AppSubscribeInfo> getAppDetail() {
        return appDetail;
    }

    public Boolean isAtomicServiceEnable() {
        return atomicServiceEnable;
    }

    public Boolean isQuickGameEnable() {
        return quickGameEnable;
    }

    public void setAppDetail(List<AppSubscribeInfo> appDetail) {
        this.appDetail = appDetail;
    }

    public void setAtomicServiceEnable(Boolean atomicServiceEnable) {
        this.atomicServiceEnable = atomicServiceEnable;
    }

    public void setQuickGameEnable(Boolean quickGameEnable) {
        this.quickGameEnable = quickGameEnable;
    }
}
