package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for lineTo: a straight line from the current point to (x, y).
 */
public class LineToCommand extends DefaultEnabledBase {
    public final float x;
    public final float y;

    public LineToCommand(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.path.lineTo(x, y);
        drawer.lastX = x;
        drawer.lastY = y;
    }
}
