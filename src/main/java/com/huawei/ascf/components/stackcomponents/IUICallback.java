package com.huawei.ascf.components.stackcomponents;

import org.json.JSONObject;

/**
 * send webview event
 */
public interface IUICallback {

    /**
     * handle event
     *
     * @param event event name
     * @param data data
     * @param id id
     */
    void handleEvent(String event, JSONObject data, String id);
}
