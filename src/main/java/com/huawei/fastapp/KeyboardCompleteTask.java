package com.huawei.fastapp;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

import org.cocos2dx.lib.Cocos2dxEditBox;

public final class KeyboardCompleteTask implements Runnable {
    public final String text;

    public KeyboardCompleteTask(String text) {
        this.text = text;
    }

    @Override
    public final void run() {
        // When JNI.nativeReady is false, the text is dropped and only an error is logged.
        if (!JNI.nativeReady) {
            FastLogUtils.eF("Cocos2dxEditBox", "detect game not running before call onKeyboardCompleteNative");
        } else {
            Cocos2dxEditBox.b(this.text);
        }
    }
}
