/*
 * Handles the "showsoftkeyboard" command. It takes the keyboard input type from arg1, logs it as
 * "Type:" followed by the number, and passes that same value to the widget's postShowKeyboard.
 */
package com.baidu.swan.apps.inlinewidget.input.command;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.input.SwanInlineInputWidget;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * 显示自定义键盘的命令执行器
 */
public class ShowCustomKeyboardExecutor extends BaseCommandExecutor<SwanInlineInputWidget> {

    @NonNull
    @Override
    public String getCommandName() {
        return "showsoftkeyboard";
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull SwanInlineInputWidget inputWidget) {
        int inputType = command.arg1;

        printCommandLog(inputWidget, command.what, "Type:" + inputType, false);
        inputWidget.postShowKeyboard(inputType);
    }
}
