/*
 * Switches zoom for the room on or off from the Boolean payload of an "enableZoom" command.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.room;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcRoom;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * on room enable zoom executor
 */
public class EnableZoomExecutor extends BaseCommandExecutor<IInlineRtcRoom> {

    private static final String COMMAND_NAME = "enableZoom";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcRoom room) {

        printCommandLog(room, command.what, command.obj + "", true);

        // A non-Boolean or null payload is logged only, so the unboxing cast below cannot fail.
        if (command.obj instanceof Boolean) {

            room.enableZoom((boolean) command.obj);
        }
    }
}
