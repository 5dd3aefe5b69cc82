/*
 * Drops mouse-wheel scroll events before they reach this linear layout or its children, while
 * every other generic motion event takes the normal dispatch path.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 此类重写了事件分发方法，拦截鼠标滚轮事件，防止 LinearLayout 中的滚动行为。
 */

public class DisableMouseWheelLinearLayout extends LinearLayout {

    public DisableMouseWheelLinearLayout(Context context) {
        super(context);
    }

    public DisableMouseWheelLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableMouseWheelLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        int eventSource = event.getSource();
        if ((eventSource & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            // All mouse source bits must be set, so touch and stylus pointer events, which share
            // only the pointer class bit with it, pass through.
            if ((eventSource & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE) {
                if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                    // Returning false marks the scroll as unhandled, so neither the children nor
                    // this view's own handlers receive it.
                    return false;
                }
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }
}
