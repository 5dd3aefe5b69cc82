/*
 * Records one bezierCurveTo call so the canvas can replay it. The two control points and the end
 * point are kept as given. Replaying extends the drawer's path and moves its current point.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for bezierCurveTo: a cubic curve from the current point to (x, y).
 */
public class BezierCurveCommand extends DefaultEnabledBase {
    public final float cp1x;
    public final float cp1y;
    public final float cp2x;
    public final float cp2y;
    public final float x;
    public final float y;

    public BezierCurveCommand(float cp1x, float cp1y, float cp2x, float cp2y, float x, float y) {
        this.cp1x = cp1x;
        this.cp1y = cp1y;
        this.cp2x = cp2x;
        this.cp2y = cp2y;
        this.x = x;
        this.y = y;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.path.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y);
        // The drawer's current point becomes the curve's end, so whatever is drawn next starts
        // where this curve stops.
        drawer.lastX = x;
        drawer.lastY = y;
    }
}
