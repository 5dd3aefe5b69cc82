package com.huawei.fastapp;

import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads bridge commands out of a page's console. A command is a console message whose text is a JSON object with
 * a "command" name and an "args" array of strings, for example
 * {"command":"createComponent","args":["video","v1","{}","cb1"]}; any other message is an ordinary log line.
 */
public final class ConsoleMessageParser {
    private ConsoleMessageParser() {
    }

    /**
     * @return the command, or null when the message is no command
     */
    public static ProtocolMessage parse(ConsoleMessage message) {
        String text = message == null ? null : message.message();
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            JSONObject object = JSON.parseObject(text);
            String command = object.getString("command");
            if (TextUtils.isEmpty(command)) {
                return null;
            }
            JSONArray list = object.getJSONArray("args");
            String[] args = new String[list == null ? 0 : list.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = list.getString(i);
            }
            return new ProtocolMessage(command, args);
        } catch (JSONException | ClassCastException e) {
            return null;
        }
    }
}
