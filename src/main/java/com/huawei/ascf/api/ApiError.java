/*
 * Carries a numeric code and a message for a failure, as passed to ICallback.onFail. The code
 * stays 0 when only a message is supplied.
 */
package com.huawei.ascf.api;

import org.json.JSONObject;

public class ApiError {
    private int code;
    private String message;

    public ApiError() {}

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ApiError(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void applyJson(JSONObject error) {
    }
}
