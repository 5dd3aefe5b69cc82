package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * JSON data result callback
 */
public interface JsonResultCallback {
    /**
     * callback method
     *
     * @param id id
     * @param params callback parameters
     */
    void onResult(String id, JSONObject params);
}
