package com.huawei.fastapp;

import android.graphics.RectF;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;
import com.huawei.quickapp.framework.dom.flex.FloatUtil;

/**
 * CanvasArcOperation
 */
public class CanvasArcOperation extends DefaultEnabledBase {

    public static final String NAME = "CanvasArc";

    public final float centerX;

    public final float centerY;

    public final float radius;

    public final float startAngle;

    public final float endAngle;

    public final Boolean counterClockwise;

    /**
     * CanvasArcOperation Construction
     *
     * @param x                 arc center x-coordinate
     * @param y                 arc center y-coordinate
     * @param radius            arc radius
     * @param startAngle        angle at which the arc starts
     * @param endAngle          angle at which the arc ends
     * @param counterClockwise  arcs drawn counterclockwise
     */
    public CanvasArcOperation(float x, float y, float radius, float startAngle, float endAngle,
                              Boolean counterClockwise) {
        this.centerX = x;
        this.centerY = y;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.counterClockwise = counterClockwise;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        // Equal angles, within 1e-6, draw nothing.
        if (Math.abs(this.endAngle - this.startAngle) <= 1e-6) {
            return;
        }
        float left = this.centerX - this.radius;
        float top = this.centerY - this.radius;
        float right = this.centerX + this.radius;
        float bottom = this.centerY + this.radius;
        // Convert the angles from radians to degrees.
        float startAngle = (float) (this.startAngle * 180 / Math.PI);
        float endAngle = (float) (this.endAngle * 180 / Math.PI);
        // sweep angle from the start angle to the end angle
        float sweepAngle = endAngle - startAngle;
        // counterClockwise must not be null, since it is unboxed here.
        if (this.counterClockwise) {
            // counterclockwise arcs sweep with a negative angle
            if (endAngle > startAngle) {
                // Counterclockwise from 0 to 90 degrees gives 90 % 360 - 360 = -270.
                sweepAngle = sweepAngle % 360 - 360;
            }
        } else {
            // clockwise arcs sweep with a positive angle
            if (!(endAngle >= startAngle)) {
                // Clockwise from 270 to 90 degrees gives -180 % 360 + 360 = 180.
                sweepAngle = sweepAngle % 360 + 360;
            }
        }
        final RectF rect = new RectF(left, top, right, bottom);
        // Path.arcTo treats the sweep mod 360, so a full circle is split into two 180-degree arcs.
        if (FloatUtil.floatsEqual(sweepAngle % 360, 0) && !FloatUtil.floatsEqual(endAngle, startAngle)) {
            // a full circle is drawn as two semicircles
            float semiSweepAngle = Float.compare(sweepAngle, 0) == 1 ? 180 : -180;
            drawer.path.arcTo(rect, startAngle, semiSweepAngle, false);
            drawer.path.arcTo(rect, startAngle + semiSweepAngle, semiSweepAngle, false);
        } else {
            drawer.path.arcTo(rect, startAngle, sweepAngle, false);
        }
    }

}
