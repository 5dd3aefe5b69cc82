/*
 * Wraps a JSON object and a JSON array as one websocket event, stamped with a sequence id when
 * created; instances come only from create, and none of the three fields changes afterwards.
 */
package com.huawei.fastapp.api.module.websocket;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * <p>WebSocket WebSocketEventData</p>
 */
public class WebSocketEventData {
    private int sequenceId;
    private JSONObject jsonObject;
    private JSONArray jsonArray;

    /**
     * create websocket event data
     * @param jsonObject JSONObject
     * @param jsonArray JSONArray
     * @return WebSocketEventData
     */
    public static WebSocketEventData create(JSONObject jsonObject, JSONArray jsonArray) {
        return new WebSocketEventData(jsonObject, jsonArray);
    }

    private WebSocketEventData(JSONObject jsonObject, JSONArray jsonArray) {
        // Each event takes the next value of the shared atomic counter, starting at 0, so events
        // built on different threads still get distinct ids.
        this.sequenceId = IdGenerator.nextId();
        this.jsonObject = jsonObject;
        this.jsonArray = jsonArray;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }
}
