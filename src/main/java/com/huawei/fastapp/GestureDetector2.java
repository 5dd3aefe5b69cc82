package com.huawei.fastapp;

import android.view.MotionEvent;

/**
 * A drag/fling/scale detector of the photo view (the album's gestures package implements it per API level).
 */
public interface GestureDetector2 {
    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
