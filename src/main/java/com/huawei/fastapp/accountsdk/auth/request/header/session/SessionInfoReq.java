/*
 * Request body for the session endpoint, pairing account and grant fields with a DeviceInfo built
 * in the constructor. SessionService fills code and clientId for a query, or credential for a
 * refresh. Fields left unfilled stay null, and userId stays 0 when no user ID was given.
 */
package com.huawei.fastapp.accountsdk.auth.request.header.session;

import android.content.Context;

import com.huawei.fastapp.accountsdk.auth.request.body.CommonRequest;
import com.huawei.fastapp.accountsdk.auth.request.body.DeviceInfo;

public class SessionInfoReq extends CommonRequest {
    /**
     * 客户端标识（appID）
     */
    private String clientId;

    /**
     * 授权换取的code
     */
    private String code;

    /**
     * 用于刷新时的credential
     */
    private String credential;

    /**
     * 请求类型：0-查询获取（code），1-刷新（credential）
     */
    private String type;

    /**
     * 用户ID
     */
    private long userId;

    public SessionInfoReq(Context context) {
        super();
        this.setDeviceInfo(new DeviceInfo(context));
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

    /**
     * Stores the enum's string code, so getType returns "0" or "1" rather than the constant; a
     * null type throws NullPointerException.
     */
    public void setType(SessionReqType type) {
        this.type = type.getValue();
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
