package com.baidu.swan.apps.inlinewidget.rtcroom.command.room;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcRoom;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * on room exit room executor
 */
public class ExitRoomExecutor extends BaseCommandExecutor<IInlineRtcRoom> {

    private static final String COMMAND_NAME = "exitRoom";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Takes no payload; the log content is null and exitRoom runs on every call without any check.
     */
    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcRoom room) {

        printCommandLog(room, command.what, null, true);

        room.exitRoom();
    }
}
