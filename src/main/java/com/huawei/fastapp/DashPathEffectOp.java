/*
 * Canvas operation that gives the stroke paint of a CanvasDrawer a dash pattern, built from the
 * intervals and phase stored at construction.
 */
package com.huawei.fastapp;

import android.graphics.DashPathEffect;
import android.os.Build;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

public class DashPathEffectOp extends DefaultEnabledBase {
    public final float[] intervals;

    public final float phase;

    public DashPathEffectOp(float[] intervals, float phase) {
        super();
        this.intervals = intervals;
        this.phase = phase;
    }

    @Override
    public boolean supportsHardwareAcceleration() {
        // Hardware acceleration is reported only from API level 28 (Android P) upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer canvasDrawer) {
        // A new DashPathEffect is built on each call and replaces any path effect already set on
        // the stroke paint.
        canvasDrawer.strokePaint.setPathEffect(new DashPathEffect(intervals, phase));
    }
}
