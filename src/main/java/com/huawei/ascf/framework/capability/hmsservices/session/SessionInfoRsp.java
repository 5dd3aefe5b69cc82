package com.huawei.ascf.framework.capability.hmsservices.session;

import com.huawei.ascf.common.http.BaseRsp;
import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * The session server's reply: code and message, and the session on success.
 */
@KeepNotProguard
public class SessionInfoRsp extends BaseRsp {
    private SessionInfo data;

    public SessionInfo getData() {
        return data;
    }
}
