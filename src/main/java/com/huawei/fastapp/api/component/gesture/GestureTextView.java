/*
 * Same touch pass-through as the other gesture views, applied to a TextView. A listener set
 * through setGesture receives every touch event after the TextView's own handling, and the two
 * results are OR-ed together.
 */
package com.huawei.fastapp.api.component.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.ComponentTouchListener;

/**
 * Silences the lint check that asks for AppCompatTextView instead of the plain TextView base.
 */
@SuppressLint("AppCompatCustomView")
public class GestureTextView extends TextView implements GestureHolder {

    /**
     * fastapp gesture listener.
     */
    public ComponentTouchListener gesture;

    public GestureTextView(Context context) {
        super(context);
    }

    public GestureTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GestureTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Calling super keeps text selection, links and click handling working before the listener
        // sees the event.
        boolean flag = super.onTouchEvent(event);
        if (gesture != null){
            // The listener is always called, even if super returned true. The view reports the
            // event as handled when either side handled it.
            flag = flag | gesture.onTouch(event);
        }
        return flag;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }
}
