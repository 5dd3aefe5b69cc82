/*
 * Joins an inline RTC room from an "enterRoom" JSON payload. The payload's fields are packed into
 * an RtcRoomLoginModel, and enterRoom is called only when isValid returns true. The command's ret
 * reports 1 in that case and 0 otherwise, and mockCachedCommandReturnValue computes the same value
 * without touching a room.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.room;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcRoom;
import com.baidu.swan.apps.inlinewidget.rtcroom.model.RtcRoomLoginModel;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * on room enter room executor
 */
public class EnterRoomExecutor extends BaseCommandExecutor<IInlineRtcRoom> {

    private static final String RTC_APPID = "rtcAppId";
    private static final String ROOM_NAME = "roomName";
    private static final String TOKEN = "token";
    private static final String DISPLAY_NAME = "displayName";
    private static final String USER_ID = "userId";

    public static final String COMMAND_NAME = "enterRoom";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void mockCachedCommandReturnValue(@NonNull ZeusPlugin.Command command) {

        if (command.obj instanceof JSONObject) {

            JSONObject jsonObject = (JSONObject) command.obj;

            // A missing userId becomes -1 rather than 0, while missing string fields become empty
            // strings.
            RtcRoomLoginModel loginModel = new RtcRoomLoginModel(
                    jsonObject.optString(ROOM_NAME),
                    jsonObject.optLong(USER_ID, -1),
                    jsonObject.optString(DISPLAY_NAME),
                    jsonObject.optString(RTC_APPID),
                    jsonObject.optString(TOKEN)
            );

            command.ret = loginModel.isValid() ? 1 : 0;
        }
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcRoom room) {

        // the token is a credential, keep it out of the log
        Object logContent = command.obj;
        if (command.obj instanceof JSONObject) {
            try {
                // The log copy is parsed from the payload's text, so removing the token changes
                // only the copy. The real payload keeps its token for the login model below.
                JSONObject logObject = new JSONObject(command.obj.toString());
                logObject.remove(TOKEN);
                logContent = logObject;
            } catch (JSONException e) {
                // If the copy cannot be built, the log shows "null" instead of falling back to the
                // payload with its token.
                logContent = null;
            }
        }

        printCommandLog(room, command.what, logContent + "", true);

        if (command.obj instanceof JSONObject) {

            JSONObject jsonObject = (JSONObject) command.obj;

            RtcRoomLoginModel loginModel = new RtcRoomLoginModel(
                    jsonObject.optString(ROOM_NAME),
                    jsonObject.optLong(USER_ID, -1),
                    jsonObject.optString(DISPLAY_NAME),
                    jsonObject.optString(RTC_APPID),
                    jsonObject.optString(TOKEN)
            );

            int row = 0;

            if (loginModel.isValid()) {

                row = 1;

                room.enterRoom(loginModel);
            }

            // When the payload is not a JSONObject, ret keeps its earlier value, and the final log
            // reports that value.
            command.ret = row;
        }

        printCommandLog(room, command.what, "result: " + command.ret, true);
    }
}
