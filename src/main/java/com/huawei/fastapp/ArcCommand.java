/*
 * Adds a circular arc to a canvas drawing path. The command holds the arc's center, start angle,
 * sweep angle and radius. When run against a CanvasDrawer, it has CircleBean compute the arc's
 * geometry from those values and the drawer's last pen position. It then appends the arc to the
 * drawer's path.
 */
package com.huawei.fastapp;

import android.graphics.RectF;

import com.huawei.ascf.components.canvas.CircleBean;
import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

public class ArcCommand extends DefaultEnabledBase {
    public final float centerX;
    public final float centerY;
    public final float startAngle;
    public final float sweepAngle;
    public final float radius;

    public ArcCommand(float centerX, float centerY, float startAngle, float sweepAngle, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer source) {
        CircleBean arcGeometry = new CircleBean();
        arcGeometry.setRadius(radius);
        arcGeometry.computeCircleFromPoints(centerX, centerY, source.lastX, source.lastY, startAngle, sweepAngle);
        // arcTo takes the oval's bounding rectangle, so a square of side 2r around the computed
        // center draws a circle; for example, center (50, 50) with radius 10 gives the rectangle
        // (40, 40, 60, 60).
        source.path.arcTo(new RectF(arcGeometry.getCenterX() - arcGeometry.getRadius(), arcGeometry.getCenterY() - arcGeometry.getRadius(), arcGeometry.getCenterX() + arcGeometry.getRadius(), arcGeometry.getCenterY() + arcGeometry.getRadius()), (float) arcGeometry.getStartAngle(), (float) arcGeometry.getSweepAngle());
    }
}
