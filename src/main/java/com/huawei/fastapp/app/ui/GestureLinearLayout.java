/*
 * Passes every touch event that reaches this layout to an optional gesture detector before normal
 * dispatch, so a caller can observe gestures without changing how children receive touches. The
 * detector exists only while a non-null listener is set.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Implements LinearLayout whose gesture events are detected.
 */
public class GestureLinearLayout extends LinearLayout {
    private GestureDetector.SimpleOnGestureListener gestureListener;

    private SimpleGestureDetector gestureDetector;

    public GestureLinearLayout(Context context) {
        this(context, null);
    }

    public GestureLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLinearLayout(Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets the SimpleOnGestureListener.
     *
     * @param listener the SimpleOnGestureListener that need to be added to the GestureLinearLayout
     */
    public void setSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        // A null listener drops the detector, which stops the forwarding. Each non-null call
        // builds a fresh detector bound to this view's context.
        gestureListener = listener;
        gestureDetector =
                gestureListener != null
                        ? new SimpleGestureDetector(getContext(), gestureListener)
                        : null;
    }

    private static class SimpleGestureDetector extends GestureDetector {
        public SimpleGestureDetector(Context context, OnGestureListener listener) {
            super(context, listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            super.onTouchEvent(ev);
            return false;
        }
    }
}
