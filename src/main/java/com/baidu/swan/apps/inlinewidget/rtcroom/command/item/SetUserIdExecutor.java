/*
 * Applies the numeric user id carried by a "setUserId" command to the inline RTC item.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.item;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcItem;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * set item rtc room user id command executor
 */
public class SetUserIdExecutor extends BaseCommandExecutor<IInlineRtcItem> {

    /**
     * Private, so other code can read this command name only through getCommandName.
     */
    private static final String COMMAND_NAME = "setUserId";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcItem item) {

        printCommandLog(item, command.what, command.obj + "", true);

        // The id must arrive boxed as a Long; an Integer such as 42 fails this check and no id is
        // set.
        if (command.obj instanceof Long) {

            item.setUserId((Long) command.obj);
        }
    }
}
