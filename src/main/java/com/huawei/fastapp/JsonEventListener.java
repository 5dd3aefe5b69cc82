/*
 * Callback interface with six handlers, each receiving a fastjson JSONObject; nothing here fixes
 * their calling order or thread.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

public interface JsonEventListener {
    void handleEvent(JSONObject obj);

    void handleRecord(JSONObject object);

    void handleMessage(JSONObject obj);

    void handleReport(JSONObject object);

    void handleUpdate(JSONObject obj);

    void handleResult(JSONObject obj);

}
