package com.huawei.fastapp;

/**
 * Told by KeyboardHeightProvider when the soft keyboard opens, closes or changes height.
 */
public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int height, int orientation);

    void onKeyboardHide(int height);

    void onKeyboardShow(int height);
}
