/*
 * Reports and toggles whether emoji compatibility is enabled.
 */
package com.huawei.fastapp;

public interface EmojiCompatEnabler {
    boolean isEmojiCompatEnabled();

    void setEmojiCompatEnabled(boolean enabled);
}
