/*
 * Handles the "pageScrollUp" command. It reads four integer arguments from the command, converts
 * two of them from dp to pixels, logs all four in order, and forwards them to the widget's
 * postScrollUp.
 */
package com.baidu.swan.apps.inlinewidget.input.command;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.inlinewidget.BaseCommandExecutor;
import com.baidu.swan.apps.inlinewidget.input.SwanInlineInputWidget;
import com.baidu.swan.apps.util.SwanAppUIUtils;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

/**
 * 处理页面向上滚动的命令
 */
public class ScrollUpExecutor extends BaseCommandExecutor<SwanInlineInputWidget> {

    @NonNull
    @Override
    public String getCommandName() {
        return "pageScrollUp";
    }

    @Override
    public void executeCommand(@NonNull ZeusPlugin.Command command, @NonNull SwanInlineInputWidget inputWidget) {
        int top = command.arg1;
        // Only arg2 and arg4 go through dp2px. arg1 (top) and arg3 (keyboard height) are forwarded
        // as received, so the sender must already give them in pixels.
        int inputHeight = SwanAppUIUtils.dp2px(command.arg2);
        int keyboardHeight = command.arg3;
        int cursorSpacing = SwanAppUIUtils.dp2px(command.arg4);

        String logInfo = "(top, inputHeight, keyboardHeight, cursorSpacing) "
                + top + ", " + inputHeight + ", " + keyboardHeight + ", " + cursorSpacing;

        printCommandLog(inputWidget, command.what, logInfo, false);
        inputWidget.postScrollUp(top, inputHeight, keyboardHeight, cursorSpacing);
    }
}
