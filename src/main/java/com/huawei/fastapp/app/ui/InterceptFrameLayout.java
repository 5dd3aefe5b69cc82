package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Define a frame layout for intercepting events
 */
public class InterceptFrameLayout extends FrameLayout {
    /**
     * Whether intercept ontouch events
     */
    public boolean interceptActive = false;

    /**
     * Fixed at construction. interceptActive can change at runtime but has an effect only when
     * this is true.
     */
    private boolean interceptAllowed = false;

    /**
     * InterceptFrameLayout
     * @param context context
     * @param interceptAllowed interceptAllowed
     */
    public InterceptFrameLayout(@NonNull Context context, boolean interceptAllowed) {
        super(context);
        this.interceptAllowed = interceptAllowed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When both flags are true, every gesture is taken from the children; otherwise the
        // default FrameLayout decision applies.
        return (interceptAllowed && interceptActive) || super.onInterceptTouchEvent(ev);
    }

}
