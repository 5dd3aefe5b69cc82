package com.huawei.fastapp;

/**
 * Receives keyboard show, hide and WebView resize events. This interface fixes no unit for the
 * offsets.
 */
public interface KeyboardListener {
    /**
     * Called when the soft keyboard is shown.
     *
     * @param keyboardOffset The keyboard offset.
     */
    void onKeyboardShow(int keyboardOffset);

    /**
     * Called when the soft keyboard is hidden.
     *
     * @param keyboardOffset The keyboard offset.
     */
    void onKeyboardHide(int keyboardOffset);

    /**
     * Called when the WebView is resized.
     *
     * @param deltaHeight The offset of the height.
     * @param finalWebViewHeight The final webview height.
     */
    void onKeyboardResize(int deltaHeight, int finalWebViewHeight);
}
