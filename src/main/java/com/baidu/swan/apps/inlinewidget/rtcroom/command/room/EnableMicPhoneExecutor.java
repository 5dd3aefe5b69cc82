/*
 * Switches the room's microphone on or off from the Boolean payload of an "enableMicPhone"
 * command.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.room;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcRoom;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * on room enable micPhone executor
 */
public class EnableMicPhoneExecutor extends BaseCommandExecutor<IInlineRtcRoom> {

    private static final String COMMAND_NAME = "enableMicPhone";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcRoom room) {

        printCommandLog(room, command.what, command.obj + "", true);

        // A non-Boolean or null payload is logged only, so the unboxing cast below never throws.
        if (command.obj instanceof Boolean) {

            room.enableMicPhone((boolean) command.obj);
        }
    }
}
