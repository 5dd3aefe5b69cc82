/*
 * Frame layout that takes every touch event away from its children when it was built with
 * interceptable true and its public intercepted flag is set; otherwise the default FrameLayout
 * interception applies.
 */
package com.huawei.quickgame.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * FrameLayout for game root view
 */
public class GameRootView extends FrameLayout {
    public boolean intercepted = false;

    public boolean interceptable;

    public GameRootView(@NonNull Context context, boolean interceptable) {
        super(context);
        this.interceptable = interceptable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptable && intercepted) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
