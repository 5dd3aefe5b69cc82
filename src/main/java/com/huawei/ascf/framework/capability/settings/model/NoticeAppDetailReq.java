package com.huawei.ascf.framework.capability.settings.model;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.capability.hmsservices.request.body.CommonRequest;

/**
 * Body of the app-detail request of the notice settings: the package whose notice templates are
 * asked for.
 */
@KeepNotProguard
public class NoticeAppDetailReq extends CommonRequest {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
