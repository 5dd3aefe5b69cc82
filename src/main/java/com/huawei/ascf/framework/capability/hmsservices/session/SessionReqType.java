package com.huawei.ascf.framework.capability.hmsservices.session;

/**
 * session request type
 */
public enum SessionReqType {
    /**
     * session query request
     */
    QUERY("0"),

    /**
     * session refresh request
     */
    REFRESH("1");

    public final String value;

    SessionReqType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
