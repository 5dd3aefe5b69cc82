/*
 * Helpers for WebSocket setup: a URL scheme test and a conversion from a JSONArray to a list of
 * strings.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

public class WebSocketUtils {
    public static final String WS_PREFIX = "ws:";
    public static final String WSS_PREFIX = "wss:";

    /**
     * url是否是websocket协议
     *
     * @param url 地址
     * @return 是否以ws:或wss:开头
     */
    public static boolean isWebSocketUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(WS_PREFIX) || url.startsWith(WSS_PREFIX)) {
            return true;
        }
        return false;
    }

    public static ArrayList toStringList(JSONArray array) {
        if (array == null) {
            // A null array gives null, not an empty list.
            return null;
        }
        ArrayList<String> protocolList = new ArrayList<>();
        // If an exception is thrown part way through, the strings converted so far are kept and
        // that partial list is returned.
        try {
            for (int i = 0; i < array.size(); i++) {
                protocolList.add(array.getString(i));
            }
        }
        catch (Exception e) {
            // error happened.
        }
        return protocolList;
    }
}
