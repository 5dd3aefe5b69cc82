package com.huawei.fastapp;

/**
 * What a GestureDetector2 reports: drags by their delta, flings by their start and velocity, pinches by their scale
 * factor and focus.
 */
public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
