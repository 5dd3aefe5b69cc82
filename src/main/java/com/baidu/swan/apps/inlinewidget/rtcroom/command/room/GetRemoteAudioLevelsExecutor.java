/*
 * Collects the room's remote audio levels and returns them in the command's obj, not ret. The
 * result is a JSON object whose "audioLevels" key holds one JSON entry per usable level.
 * mockCachedCommandReturnValue instead puts an empty JSON object, with no "audioLevels" key, into
 * obj.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.room;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcRoom;
import com.baidu.swan.apps.inlinewidget.rtcroom.model.RtcRoomAudioLevel;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * on room get remote audio level executor
 */
public class GetRemoteAudioLevelsExecutor extends BaseCommandExecutor<IInlineRtcRoom> {

    private static final String COMMAND_NAME = "getRemoteAudioLevels";

    private static final String KEY_USER_AUDIO_LEVELS = "audioLevels";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void mockCachedCommandReturnValue(@NonNull ZeusPlugin.Command command) {

        JSONObject jsonObject = new JSONObject();

        command.obj = jsonObject;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcRoom room) {

        ArrayList<RtcRoomAudioLevel> list = room.getRemoteAudioLevels();

        JSONObject jsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();

        // A null list, null entries and entries whose toJSONObject gives null are all skipped. The
        // array may end up empty, but the key is still written.
        if (list != null) {

            for (RtcRoomAudioLevel rtcRoomAudioLevel : list) {

                JSONObject levelJson = rtcRoomAudioLevel == null ? null : rtcRoomAudioLevel.toJSONObject();

                if (levelJson != null) {

                    jsonArray.put(levelJson);
                }
            }
        }

        try {
            // If this put fails, the object is still sent, just without the levels key.
            jsonObject.put(KEY_USER_AUDIO_LEVELS, jsonArray);

        } catch (JSONException e) {
            // ignored, the object is sent without levels
        }

        // The incoming payload is replaced, so the caller reads the answer from obj.
        command.obj = jsonObject;

        printCommandLog(room, command.what, command.obj + "", true);
    }
}
