package com.huawei.fastapp.app.notice.bean;

import com.huawei.fastapp.accountsdk.auth.request.body.CommonResponse;

/**
 * Response for querying the subscription details of an app.
 */
public class NoticeAppDetailQueryRsp extends CommonResponse {

    /**
     * Null until set. Its enable flag is a Boolean and can also be null.
     */
    private SubscriptionAppDetail appDetail;

    public SubscriptionAppDetail getAppDetail() {
        return appDetail;
    }

    public void setAppDetail(SubscriptionAppDetail appDetail) {
        this.appDetail = appDetail;
    }
}
