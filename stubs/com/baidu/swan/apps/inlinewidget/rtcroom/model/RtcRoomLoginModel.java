// Stand-in for the swan SDK's RTC room login data (outside code).
package com.baidu.swan.apps.inlinewidget.rtcroom.model;

import android.text.TextUtils;

public class RtcRoomLoginModel {
    public final String roomName;
    public final long userId;
    public final String displayName;
    public final String rtcAppId;
    public final String token;

    public RtcRoomLoginModel(String roomName, long userId, String displayName, String rtcAppId, String token) {
        this.roomName = roomName;
        this.userId = userId;
        this.displayName = displayName;
        this.rtcAppId = rtcAppId;
        this.token = token;
    }

    /** A login needs a room, an app id, a token and a user id that was given. */
    public boolean isValid() {
        return userId >= 0 && !TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(rtcAppId)
                && !TextUtils.isEmpty(token);
    }
}
