package com.huawei.fastapp;

/**
 * A getter and setter pair for one boolean flag.
 */
public interface EmojiCompatConfig {
    boolean isEmojiCompatEnabled();

    void setEmojiCompatEnabled(boolean enabled);
}
