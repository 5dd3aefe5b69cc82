package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for fill: fills the current path with the fill paint.
 */
public class FillCommand extends DefaultEnabledBase {
    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.currentCanvas.drawPath(drawer.path, drawer.fillPaint);
        drawer.drawOverlay();
    }
}
