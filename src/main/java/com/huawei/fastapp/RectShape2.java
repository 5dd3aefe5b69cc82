/*
 * Adds a counter-clockwise rectangle to a CanvasDrawer's path and moves the drawer's last point to
 * the rectangle's corner (x, y).
 */
package com.huawei.fastapp;

import android.graphics.Path;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

public class RectShape2 extends DefaultEnabledBase {
    public final float x;

    public final float y;

    public final float width;

    public final float height;

    public RectShape2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }


    @Override
    public void setCanvasCallback(CanvasDrawer canvasDrawer) {
        // Example: x=10, y=20, width=30 and height=40 give corners (10,20) and (40,60), and the
        // last point becomes (10,20).
        canvasDrawer.lastX = x;
        canvasDrawer.lastY = y;
        canvasDrawer.path.addRect(x, y,
                x + width, y + height, Path.Direction.CCW);
    }
}
