/*
 * Session request kinds; SessionInfoReq.setType stores each constant's string code.
 */
package com.huawei.fastapp.accountsdk.auth.request.header.session;

public enum SessionReqType {
    QUERY("0"),
    REFRESH("1");

    public final String value;

    SessionReqType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
