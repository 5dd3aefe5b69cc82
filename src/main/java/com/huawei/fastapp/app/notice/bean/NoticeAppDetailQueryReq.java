package com.huawei.fastapp.app.notice.bean;

import com.huawei.fastapp.accountsdk.auth.request.body.CommonRequest;

/**
 * Request for querying the subscription details of one app: the package whose notice switch and
 * templates are asked for.
 */
public class NoticeAppDetailQueryReq extends CommonRequest {
    private String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
