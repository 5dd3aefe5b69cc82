/*
 * Applies a canvas line dash setting by giving the drawer's stroke paint a DashPathEffect built
 * from the stored intervals and phase. With null intervals the paint keeps its current effect.
 */
package com.huawei.fastapp;

import android.graphics.DashPathEffect;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Set line dash offset for Canvas.
 */
public class CanvasLineDashOffset extends DefaultEnabledBase {

    public static final String TAG = "CanvasLineDashOffset";

    public final float[] dashIntervals;

    public final float dashPhase;

    public CanvasLineDashOffset(float[] dashIntervals, float dashPhase) {
        this.dashIntervals = dashIntervals;
        this.dashPhase = dashPhase;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer canvasDrawer) {
        if (dashIntervals == null) {
            return;
        }
        // With intervals {10, 5} and phase 3, a stroke starts 3 units into the pattern: 7 on, 5
        // off, then 10 on.
        DashPathEffect effect = new DashPathEffect(dashIntervals, dashPhase);
        canvasDrawer.strokePaint.setPathEffect(effect);
    }
}
