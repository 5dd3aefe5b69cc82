/*
 * Header auth modes, each carrying the string code that getValue returns.
 */
package com.huawei.fastapp.accountsdk.auth.request.header;

public enum QcAuthType {
    NO_AUTH("0"),
    UCS_AUTH("1"),
    SESSION_AUTH("2");

    public final String value;

    QcAuthType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
