/*
 * Sets the local mirror mode of an inline RTC room from the string payload of an
 * "enableLocalMirror" command.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.room;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcRoom;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * on room enable local mirror executor
 */
public class EnableLocalMirrorExecutor extends BaseCommandExecutor<IInlineRtcRoom> {

    private static final String COMMAND_NAME = "enableLocalMirror";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcRoom room) {

        printCommandLog(room, command.what, command.obj + "", true);

        // Non-String payloads, including null, are logged and skipped.
        if (command.obj instanceof String) {

            String mirrorMode = (String) command.obj;

            // Only the exact values "auto", "enable" and "disable" reach the room. The match is
            // case-sensitive, so "Auto" or "true" is dropped without any call.
            if (TextUtils.equals("auto", mirrorMode)) {

                room.enableLocalMirror(mirrorMode);

            } else if (TextUtils.equals("enable", mirrorMode)) {

                room.enableLocalMirror(mirrorMode);

            } else if (TextUtils.equals("disable", mirrorMode)) {

                room.enableLocalMirror(mirrorMode);
            }
        }
    }
}
