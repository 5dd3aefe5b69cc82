/*
 * Body of a session query or refresh request, built by AscfSessionService.createSessionInfoReq.
 * The constructor attaches a fresh DeviceInfo; a QUERY then fills code and clientId, and a REFRESH
 * fills credential.
 */
package com.huawei.ascf.framework.capability.hmsservices.session;

import android.content.Context;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.capability.hmsservices.request.body.CommonRequest;
import com.huawei.ascf.framework.capability.hmsservices.request.body.DeviceInfo;

@KeepNotProguard
public class SessionInfoReq extends CommonRequest {
    private String clientId;
    private String code;
    private String credential;
    private String type;
    /**
     * Stays 0 when the account uid is null.
     */
    private long userId;

    public SessionInfoReq(Context context) {
        setDeviceInfo(new DeviceInfo(context));
    }

    public String getClientId() {
        return clientId;
    }

    public String getCode() {
        return code;
    }

    public String getCredential() {
        return credential;
    }

    public String getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setType(SessionReqType type) {
        // Stored as the enum's value string; a null type throws NullPointerException.
        this.type = type.getValue();
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
