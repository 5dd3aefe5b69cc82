package com.huawei.ascf.common.utils;

/**
 * Receives keyboard geometry updates; visibility arrives as an int, not a boolean.
 */
public interface KeyboardHeightObserver {
    /**
     * Called when the layout size changes.
     * @param height height
     * @param width width
     */
    void onKeyboardSizeChanged(int height, int width);

    /**
     * Called when the keyboard height has changed.
     * @param height height
     */
    void onKeyboardHeightChanged(int height);

    /**
     * Called when the keyboard is showing or hiding.
     * @param visible visibility of keyboard
     */
    void onKeyboardVisibilityChanged(int visible);
}
