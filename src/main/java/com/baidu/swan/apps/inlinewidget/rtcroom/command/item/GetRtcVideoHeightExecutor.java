/*
 * Answers a "getVideoHeight" query by reading the item's video height and handing it back to the
 * caller through the command's ret field.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.item;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcItem;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * on item rtc room get rtc video height command executor
 */
public class GetRtcVideoHeightExecutor extends BaseCommandExecutor<IInlineRtcItem> {

    public static final String COMMAND_NAME = "getVideoHeight";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcItem item) {

        // The value is stored before logging, so the log line shows the exact height that was
        // returned.
        command.ret = item.getVideoHeight();

        printCommandLog(item, command.what, "Height: " + command.ret, true);
    }
}
