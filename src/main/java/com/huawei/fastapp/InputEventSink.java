package com.huawei.fastapp;

/**
 * What a web-app input or textarea editor asks of its component: the page, the host and the keyboard settings.
 */
public interface InputEventSink {
    HostComponent getInstance();

    WebViewHost getWebViewHost();

    boolean isAdjustPosition();

    int getCursorSpacing();

    boolean isConfirmHold();

    boolean isHoldKeyboard();

    boolean isTextArea();

    /**
     * Only a textarea shows the bar with the done button above the keyboard.
     */
    default boolean isShowConfirmBar() {
        return false;
    }
}
