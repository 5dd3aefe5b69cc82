/*
 * Clears a rectangle, given by left, top, width and height, on a canvas drawer's current canvas
 * and, if it has one, its layer canvas, using the CLEAR transfer mode so those pixels become
 * transparent. If the drawer's view has a background, that background is redrawn clipped to the
 * rectangle and the method returns without drawing the overlay. Otherwise the overlay is drawn at
 * the end. coversView reports whether the rectangle starts at the origin and spans at least the
 * whole view.
 */
package com.huawei.fastapp;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;

public class ClearRegionOp extends DefaultEnabledBase {
    public final float left;
    public final float top;
    public final float width;
    public final float height;

    public ClearRegionOp(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer canvasDrawer) {
        Paint dstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dstPaint.setColor(Color.TRANSPARENT);
        dstPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Right and bottom edges come from the size: left 10 with width 50 gives endX 60.
        float endX = width + left;
        float endY = height + top;
        canvasDrawer.currentCanvas.drawRect(left, top, endX, endY, dstPaint);
        if (canvasDrawer.layerCanvas != null) {
            canvasDrawer.layerCanvas.drawRect(left, top, endX, endY, dstPaint);
        }
        if (canvasDrawer.view != null) {
            Drawable background = canvasDrawer.view.getBackground();
            if (background != null) {
                // Redraws the view background inside the cleared rectangle and returns without drawing the overlay.
                canvasDrawer.currentCanvas.save();
                canvasDrawer.currentCanvas.clipRect(left, top, endX, endY);
                background.draw(canvasDrawer.currentCanvas);
                canvasDrawer.currentCanvas.restore();
                return;
            } else {
                // Removing the CLEAR mode makes this second rectangle use the paint's default
                // blending with the transparent colour.
                dstPaint.setXfermode(null);
                canvasDrawer.currentCanvas.drawRect(left, top, endX, endY, dstPaint);
            }
        }
        canvasDrawer.drawOverlay();
    }

    /**
     * Float equality is exact, so a view of 1080x1920 is covered by (0, 0, 1080, 2000) but not by
     * (0.5, 0, 1080, 2000).
     */
    public boolean coversView(View view) {
        return left == 0f
                && top == 0f
                && width >= view.getWidth()
                && height >= view.getHeight();
    }
}
