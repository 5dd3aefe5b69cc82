/*
 * Rectangle fixed at construction by its top-left corner and size; when the drawer calls back, it
 * strokes the rectangle on the drawer's current canvas with the stroke paint and then draws the
 * overlay.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

public class RectShape extends DefaultEnabledBase {
    public final float left;
    public final float top;
    public final float width;
    public final float height;

    public RectShape(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        // Right and bottom edges are derived from the size, e.g. left 10 and width 5 give a right
        // edge of 15.
        drawer.currentCanvas.drawRect(left, top, left + width, top + height, drawer.strokePaint);
        drawer.drawOverlay();
    }
}
