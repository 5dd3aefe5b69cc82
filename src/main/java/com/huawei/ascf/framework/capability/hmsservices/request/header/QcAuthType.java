/*
 * Auth modes, each carrying the string code that AbstractAuthStrategy writes as the header's auth
 * type.
 */
package com.huawei.ascf.framework.capability.hmsservices.request.header;

/**
 * 联邦侧QcAuthService服务鉴权类型
 *
 */
public enum QcAuthType {
    NO_AUTH("0"),
    UCS_AUTH("1"),
    SESSION_AUTH("2");

    public final String code;

    QcAuthType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
