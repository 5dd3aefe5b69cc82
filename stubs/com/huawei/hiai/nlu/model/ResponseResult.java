// Stand-in for the HiAI NLU client's result: the engine's JSON answer, its "code" and "message".
package com.huawei.hiai.nlu.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseResult {
    private int code;

    private String message;

    private String jsonRes;

    public ResponseResult(int code, String message, String jsonRes) {
        this.code = code;
        this.message = message;
        this.jsonRes = jsonRes;
    }

    /** Reads "code" and "message" from the engine's JSON; a missing or broken answer gives code -1. */
    public static ResponseResult parserResult(String json) {
        if (json == null) {
            return new ResponseResult(-1, "no result", null);
        }
        try {
            JSONObject object = new JSONObject(json);
            return new ResponseResult(object.optInt("code", -1), object.optString("message"), json);
        } catch (JSONException e) {
            return new ResponseResult(-1, "result is not json", json);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
