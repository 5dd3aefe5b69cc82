// Stand-in for the swan SDK's inline input widget (outside code): the calls its keyboard executors make.
package com.baidu.swan.apps.inlinewidget.input;

public interface SwanInlineInputWidget {
    void postShowKeyboard(int inputType);

    void postHideKeyboard();

    void postScrollUp(int top, int inputHeight, int keyboardHeight, int cursorSpacing);

    void postScrollBack();

    void release();
}
