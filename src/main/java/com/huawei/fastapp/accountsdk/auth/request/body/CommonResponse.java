package com.huawei.fastapp.accountsdk.auth.request.body;

/**
 * Base class for response bodies: the result code the server answers with ("0" on success), null until
 * parsed.
 */
public class CommonResponse {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
