package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for stroke: outlines the current path with the stroke paint.
 */
public class StrokeCommand extends DefaultEnabledBase {
    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.currentCanvas.drawPath(drawer.path, drawer.strokePaint);
        drawer.drawOverlay();
    }
}
