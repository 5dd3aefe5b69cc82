/*
 * Handles the "hidekeyboard" command for an inline input widget. getCommandName gives the name
 * this executor answers to. executeCommand passes the command's what field to printCommandLog with
 * no detail text, then asks the widget to post a keyboard hide.
 */
package com.baidu.swan.apps.inlinewidget.input.command;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.input.SwanInlineInputWidget;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * 处理收起键盘的执行器
 */
public class HideCustomKeyboardExecutor extends BaseCommandExecutor<SwanInlineInputWidget> {

    @NonNull
    @Override
    public String getCommandName() {
        return "hidekeyboard";
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull SwanInlineInputWidget inputWidget) {
        printCommandLog(inputWidget, command.what, null, false);
        inputWidget.postHideKeyboard();
    }
}
