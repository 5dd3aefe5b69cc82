package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for rotate; the angle is in radians, clockwise.
 */
public class RotateCommand extends DefaultEnabledBase {
    public final float angle;

    public RotateCommand(float angle) {
        this.angle = angle;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.currentCanvas.rotate((float) Math.toDegrees(angle));
    }
}
