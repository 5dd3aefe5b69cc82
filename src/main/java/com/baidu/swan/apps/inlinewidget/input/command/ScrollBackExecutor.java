/*
 * Handles the "pageScrollBack" command for an inline input widget. It passes the command's what
 * field to printCommandLog without detail text, then asks the widget to post a scroll back.
 */
package com.baidu.swan.apps.inlinewidget.input.command;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.input.SwanInlineInputWidget;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * 处理页面滚动还原位置的command
 */
public class ScrollBackExecutor extends BaseCommandExecutor<SwanInlineInputWidget> {

    @NonNull
    @Override
    public String getCommandName() {
        return "pageScrollBack";
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull SwanInlineInputWidget inputWidget) {
        printCommandLog(inputWidget, command.what, null, false);
        inputWidget.postScrollBack();
    }
}
