/*
 * Canvas operation that sets the drawer's strokePaint width to the stored value when
 * setCanvasCallback runs.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * 线条宽度
 */
public class StrokeWidthOp extends DefaultEnabledBase {
    public final float width;

    public StrokeWidthOp(float width) {
        this.width = width;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        // 设置线条宽度
        drawer.strokePaint.setStrokeWidth(width);
    }
}
