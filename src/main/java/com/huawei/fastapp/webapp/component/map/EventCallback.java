/*
 * Receives a map event by name together with its JSON parameters.
 */
package com.huawei.fastapp.webapp.component.map;

import com.alibaba.fastjson.JSONObject;

/**
 * 地图事件回调
 *
 */
public interface EventCallback {
    void onEvent(String event, JSONObject params);
}
