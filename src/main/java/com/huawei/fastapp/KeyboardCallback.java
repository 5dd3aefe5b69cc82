/*
 * Receives soft keyboard show, hide and size-change notifications with heights.
 */
package com.huawei.fastapp;

public interface KeyboardCallback {
    void onSizeChange(int oldSize, int newSize);

    void onKeyboardShow(int keyboardHeight);

    void onKeyboardHide(int keyboardHeight);
}
