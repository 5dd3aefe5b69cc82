/*
 * Hands a piece of keyboard text to Cocos2dxEditBox.a when run, but only once JNI.nativeReady is
 * set.
 */
package com.huawei.fastapp;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

import org.cocos2dx.lib.Cocos2dxEditBox;

public final class KeyboardInputTask implements Runnable {
  public final String text;

  public KeyboardInputTask(String text) {
    this.text = text;
  }

  @Override
  public final void run() {
    // The check runs when the task executes, so text sent too early is logged and dropped.
    if (!JNI.nativeReady) {
      FastLogUtils.eF(
        "Cocos2dxEditBox", "detect game not running before call onKeyboardInputNative");
      return;
    }
    Cocos2dxEditBox.a(this.text);
  }
}
