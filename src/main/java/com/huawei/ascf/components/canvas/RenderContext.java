/*
 * Holds a current drawing point; resetCurrentPoint moves it to (0, 0) through updateCurrentPoint.
 */
package com.huawei.ascf.components.canvas;

import android.graphics.PointF;

import androidx.annotation.NonNull;

public interface RenderContext {
    void updateCurrentPoint(float x, float y);

    default void resetCurrentPoint() {
        updateCurrentPoint(0, 0);
    }

    @NonNull
    PointF getCurrentPoint();
}
