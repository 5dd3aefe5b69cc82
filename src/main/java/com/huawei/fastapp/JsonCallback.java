package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

/**
 * JSON结果的回调类
 */
public interface JsonCallback {
    /**
     * 结果回调
     *
     * @param result 结果
     * @param messages 内容
     */
    void onResult(JSONArray result, JSONArray messages);
}
