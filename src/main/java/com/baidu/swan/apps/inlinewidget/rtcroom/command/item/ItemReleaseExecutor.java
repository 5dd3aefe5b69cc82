/*
 * Handles "onItemRelease" by logging the command and then calling the inline RTC item's onRelease.
 * The command's payload is never read.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.item;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcItem;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * on item rtc room release command executor
 */
public class ItemReleaseExecutor extends BaseCommandExecutor<IInlineRtcItem> {

    public static final String COMMAND_NAME = "onItemRelease";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcItem item) {

        // Nothing from obj is logged, because this command carries nothing the item uses.
        printCommandLog(item, command.what, null, true);

        item.onRelease();
    }
}
