// Stand-in for the swan SDK's RTC remote audio level (outside code).
package com.baidu.swan.apps.inlinewidget.rtcroom.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcRoomAudioLevel {
    public long userId;
    public int level;

    public JSONObject toJSONObject() {
        try {
            return new JSONObject().put("userId", userId).put("level", level);
        } catch (JSONException e) {
            return null;
        }
    }
}
