/*
 * Draws one filled rectangle on the drawer's current canvas with its fill paint, then lets the
 * drawer draw its overlay.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

/**
 * Canvas command for fillRect; the current path is left as it is.
 */
public class FillRectCommand extends DefaultEnabledBase {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public FillRectCommand(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        // Canvas.drawRect takes edges, so right is x + width: x 10 and width 20 span 10 to 30.
        drawer.currentCanvas.drawRect(x, y, x + width, y + height, drawer.fillPaint);
        drawer.drawOverlay();
    }
}
