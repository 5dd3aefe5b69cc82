package com.huawei.fastapp.accountsdk.auth.request.header.session;

import com.huawei.fastapp.accountsdk.auth.request.body.CommonResponse;

/**
 * The session server's reply, parsed by SessionService: the result code ("0" on success) and,
 * on success, the session.
 */
public class SessionInfoRsp extends CommonResponse {
    private SessionInfo data;

    public SessionInfo getData() {
        return data;
    }
}
