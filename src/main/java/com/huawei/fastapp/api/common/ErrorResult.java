/*
 * Holds an error code and message and renders them in two shapes, a fastjson JSONObject and a
 * plain Map, each carrying the same three entries.
 */
package com.huawei.fastapp.api.common;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Error result carrying an error code and a message.
 *
 */
public class ErrorResult {
    /**
     * Error code
     */
    private int code;

    /**
     * Error message
     */
    private String message;

    /**
     * constructor function
     *
     */
    public ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject toJsonObject(){
        JSONObject errorJsonObj = new JSONObject();
        // The __EXCEPTION__ flag is always true, marking the object as an error payload rather
        // than a normal result.
        errorJsonObj.put("__EXCEPTION__", true);
        errorJsonObj.put("code", code);
        errorJsonObj.put("message", message);
        return errorJsonObj;
    }

    public Map<String, Object> toMap(){
        // Sized for the three entries below; with the default load factor a table of 4 holds 3
        // entries before it resizes.
        Map<String, Object> errorJsonObj = new HashMap<>(3);
        errorJsonObj.put("__EXCEPTION__", true);
        errorJsonObj.put("code", code);
        errorJsonObj.put("message", message);
        return errorJsonObj;
    }
}
