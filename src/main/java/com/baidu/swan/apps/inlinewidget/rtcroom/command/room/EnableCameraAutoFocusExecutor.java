/*
 * Switches camera auto focus for the room on or off, using the Boolean payload of an
 * "enableCameraAutoFocus" command.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.room;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcRoom;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * on room enable camera auto focus executor
 */
public class EnableCameraAutoFocusExecutor extends BaseCommandExecutor<IInlineRtcRoom> {

    private static final String COMMAND_NAME = "enableCameraAutoFocus";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcRoom room) {

        printCommandLog(room, command.what, command.obj + "", true);

        // A payload such as the string "true" is not a Boolean, so it is logged and otherwise
        // ignored.
        if (command.obj instanceof Boolean) {

            room.enableCameraAutoFocus((boolean) command.obj);
        }
    }
}
