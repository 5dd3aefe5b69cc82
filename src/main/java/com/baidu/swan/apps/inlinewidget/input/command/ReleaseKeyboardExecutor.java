/*
 * Handles the "releasekeyboard" command by passing the command's what field to printCommandLog,
 * then calling the widget's release(). Unlike the hide, scroll and show executors, it calls the
 * widget method directly rather than a post-prefixed one.
 */
package com.baidu.swan.apps.inlinewidget.input.command;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.input.SwanInlineInputWidget;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * 释放自定义键盘的数据
 */
public class ReleaseKeyboardExecutor extends BaseCommandExecutor<SwanInlineInputWidget> {

    @NonNull
    @Override
    public String getCommandName() {
        return "releasekeyboard";
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull SwanInlineInputWidget inputWidget) {
        printCommandLog(inputWidget, command.what, null, false);
        inputWidget.release();
    }
}
