/*
 * Static helpers for the websocket module that check whether a URL uses the ws: or wss: scheme and
 * copy a JSON array into a list of strings.
 */
package com.huawei.fastapp.api.module.websocket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;

/**
 * <p>WebSocketUtils</p>
 */
public class WebSocketUtils {
    private static final String WS_SCHEME = "ws:";
    private static final String WSS_SCHEME = "wss:";

    /**
     * is websocket url
     * @param url url
     * @return boolean
     */
    public static boolean isWebSocketUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(WS_SCHEME) || url.startsWith(WSS_SCHEME);
    }

    /**
     * to string list
     * @param json json
     * @return string list
     */
    public static ArrayList toStringList(JSONArray json) {
        if (json == null) {
            return null;
        }

        ArrayList list = new ArrayList<>();
        try {
            int len = json.size();
            for (int i = 0; i < len; ++i) {
                list.add(json.getString(i));
            }
        } catch (Exception e) {
            FastAppLog.error("Websocket get list exception");
        }
        return list;
    }

}
