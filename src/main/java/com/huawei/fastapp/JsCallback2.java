package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * Where a native picker sends its events: the event name, its data and the picker's id.
 */
public interface JsCallback2 {
    void sendComponentEvent(String event, JSONObject data, String id);
}
