/*
 * Holds a miter limit and sets it on a canvas drawer's stroke paint when given one; it reports
 * hardware acceleration support only on Android P (API 28) and later.
 */
package com.huawei.fastapp;

import android.os.Build;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Applies a stroke miter limit to the canvas stroke paint.
 */
public class StrokeMiterStyle extends DefaultEnabledBase {
    public final float strokeMiter;

    public StrokeMiterStyle(float miter) {
        this.strokeMiter = miter;
    }

    @Override
    public boolean supportsHardwareAcceleration() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer color) {
        color.strokePaint.setStrokeMiter(strokeMiter);
    }
}
