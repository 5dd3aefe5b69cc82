/*
 * Draws one bitmap onto the drawer's current canvas, stretched to fill the box given by left, top,
 * width and height, and then calls drawOverlay; a null bitmap skips both steps.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

public class DrawBitmapCommand extends DefaultEnabledBase {
    public final Bitmap bitmap;
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public DrawBitmapCommand(int left, int top, int width, int height, Bitmap bitmap) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer canvasDrawer) {
        if (bitmap == null) {
            return;
        }
        // The null source rect takes the whole bitmap and scales it into the target; left 10, top
        // 20, width 100 and height 50 give Rect(10, 20, 110, 70).
        canvasDrawer.currentCanvas.drawBitmap(bitmap, null,
                new Rect(left, top, left + width, top + height), null);
        canvasDrawer.drawOverlay();
    }
}
