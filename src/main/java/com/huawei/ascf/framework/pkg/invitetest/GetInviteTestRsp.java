/*
 * Response wrapper whose data field carries the InviteTestInfo; queryInviteTestInfo parses the
 * body into it and reads data.
 */
package com.huawei.ascf.framework.pkg.invitetest;

import com.huawei.ascf.common.http.BaseRsp;
import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * 获取邀测信息响应
 */
@KeepNotProguard
public class GetInviteTestRsp extends BaseRsp {

    private InviteTestInfo data;

    public InviteTestInfo getData() {
        return data;
    }

    public void setData(InviteTestInfo data) {
        this.data = data;
    }
}
