/*
 * Forwards the integer zoom value of an "onZoom" command to the inline RTC item.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.item;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcItem;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * on item rtc room zoom command executor
 */
public class ZoomExecutor extends BaseCommandExecutor<IInlineRtcItem> {

    public static final String COMMAND_NAME = "onZoom";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcItem item) {

        printCommandLog(item, command.what, command.obj + "", true);

        // Only an Integer payload is used; a Long, a Double or a numeric string fails this check,
        // and onZoom is not called.
        if (command.obj instanceof Integer) {

            item.onZoom((Integer) command.obj);
        }
    }
}
