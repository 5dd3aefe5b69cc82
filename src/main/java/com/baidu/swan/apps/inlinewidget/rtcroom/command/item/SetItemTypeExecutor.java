/*
 * Passes the item type string carried by a "setItemType" command to the inline RTC item.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom.command.item;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcItem;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * set item rtc room item type command executor
 */
public class SetItemTypeExecutor extends BaseCommandExecutor<IInlineRtcItem> {

    public static final String COMMAND_NAME = "setItemType";

    @NonNull
    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull IInlineRtcItem item) {

        // Appending to an empty string turns a null obj into the text "null", so logging never
        // depends on the payload being present.
        printCommandLog(item, command.what, command.obj + "", true);

        // Only a String payload is applied; any other type, including null, is logged and ignored.
        if (command.obj instanceof String) {

            item.setItemType((String) command.obj);
        }
    }
}
