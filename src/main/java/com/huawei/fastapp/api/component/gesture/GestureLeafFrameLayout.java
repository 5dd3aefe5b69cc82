package com.huawei.fastapp.api.component.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;

/**
 * This is a framelayout for leaf nodes with gesture interface functionality.
 */
public class GestureLeafFrameLayout extends FrameLayout implements GestureHolder {
    /**
     * gesture operation listener.
     */
    public ComponentTouchListener gesture;

    /**
     * Construction method.
     *
     * @param context the context.
     */
    public GestureLeafFrameLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Obtain gesture operation listener.
     *
     * @return gesture operation listener.
     */
    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The FrameLayout handling always runs first, even when a gesture listener is set.
        boolean superEvent = super.onTouchEvent(event);
        if (gesture != null) {
            // The non-short-circuit | makes the gesture listener always see the event. The event
            // counts as consumed if either side consumed it.
            return gesture.onTouch(event) | superEvent;
        }
        return superEvent;
    }

    /**
     * Set the gesture operation listener.
     *
     * @param gesture gesture operation listener.
     */
    @Override
    public void setGesture(ComponentTouchListener gesture) {
        // Passing null removes the listener, so touches fall back to the plain FrameLayout result.
        this.gesture = gesture;
    }

    /**
     * Construction method.
     *
     * @param context the context.
     * @param attrs   the attr.
     */
    public GestureLeafFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Construction method.
     *
     * @param context  the context.
     * @param attrs    the attrs.
     * @param defStyle the defStyle to add.
     */
    public GestureLeafFrameLayout(@NonNull Context context,
                                  @Nullable AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Construction method.
     *
     * @param context  the context.
     * @param attrs    the attrs.
     * @param defStyle the defStyle to add.
     * @param extra    the extra to add.
     */
    public GestureLeafFrameLayout(@NonNull Context context,
                                  @Nullable AttributeSet attrs,
                                  int defStyle,
                                  int extra) {
        // FrameLayout only has the four-argument (defStyleAttr, defStyleRes) constructor from API
        // 21 onward.
        super(context, attrs, defStyle, extra);
    }
}
