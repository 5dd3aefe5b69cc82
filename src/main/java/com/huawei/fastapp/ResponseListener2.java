/*
 * Callback for a request outcome: a success or failure message, or a JSON object.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public interface ResponseListener2 {

    void onSuccess(String msg);

    void onFailure(String msg);

    void onJsonResult(JSONObject object);
}
