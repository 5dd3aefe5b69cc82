/*
 * Single-method callback that receives a MotionEvent and returns a boolean result.
 */
package com.huawei.fastapp;

import android.view.MotionEvent;

public interface TouchEventHandler {
    boolean onTouch(MotionEvent event);
}
