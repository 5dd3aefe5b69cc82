package com.huawei.fastapp;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

import org.cocos2dx.lib.Cocos2dxEditBox;

/**
 * Passes confirmed keyboard text to Cocos2dxEditBox.c when run.
 */
public final class KeyboardConfirmTask implements Runnable {
    public final String text;

    public KeyboardConfirmTask(String text) {
        this.text = text;
    }

    @Override
    public final void run() {
        // When JNI.nativeReady is false the text is dropped after logging. It is not queued or retried.
        if (!JNI.nativeReady) {
            FastLogUtils.eF("Cocos2dxEditBox", "detect game not running before call onKeyboardConfirmNative");
        } else {
            // A confirmation is written to the log at error level, without the entered text.
            FastLogUtils.eF("Cocos2dxEditBox", "detect onKeyboardConfirmNative text success");
            Cocos2dxEditBox.c(this.text);
        }
    }
}
