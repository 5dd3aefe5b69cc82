/*
 * Records one quadratic curve segment for the canvas path. When applied, it adds a curve from the
 * current point through the control point to the end point and stores the end point as the
 * drawer's last position. It reports no hardware-acceleration support.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

public class QuadToOperation extends DefaultEnabledBase {
    public final float controlX;
    public final float controlY;

    public final float endX;
    public final float endY;

    public QuadToOperation(float controlX, float controlY, float endX, float endY) {
        this.controlX = controlX;
        this.controlY = controlY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public boolean supportsHardwareAcceleration() {
        return false;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer canvasDrawer) {
        canvasDrawer.lastX = endX;
        canvasDrawer.lastY = endY;
        canvasDrawer.path.quadTo(controlX, controlY, endX, endY);
    }
}
