/*
 * The constructor resolves the image path once; each replay on a CanvasDrawer turns the source
 * numbers into a pixel rectangle of the bitmap, scales it into the destination rectangle with the
 * fill paint, and then draws the overlay.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;
import com.huawei.quickapp.framework.QASDKInstance;

/**
 * Canvas command for drawImage. Float.MAX_VALUE marks a size that was not given: the source then
 * runs to the image's edge and the destination takes the source's size.
 */
public class DrawImageCommand extends DefaultEnabledBase {
    public final String imagePath;
    public final float sx;
    public final float sy;
    public final float sWidth;
    public final float sHeight;
    public final float dx;
    public final float dy;
    public final float dWidth;
    public final float dHeight;
    private Bitmap bitmap;

    /**
     * The boxed Float arguments are unboxed on assignment, so a null one throws
     * NullPointerException.
     */
    public DrawImageCommand(QASDKInstance instance, Float sx, Float sy, Float sWidth, Float sHeight, String image,
                            float dx, float dy, Float dWidth, Float dHeight) {
        this.imagePath = BitmapLoader.getRealPath(image, instance);
        this.sx = sx;
        this.sy = sy;
        this.sWidth = sWidth;
        this.sHeight = sHeight;
        this.dx = dx;
        this.dy = dy;
        this.dWidth = dWidth;
        this.dHeight = dHeight;
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        // decoded on the first replay and kept for the redraws
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapLoader.decodeBitmap(imagePath);
        }
        // A path that cannot be decoded draws nothing, and the next replay tries again.
        if (bitmap == null) {
            return;
        }
        int left = (int) sx;
        int top = (int) sy;
        // Casts drop fractions: sx 10.7 with sWidth 50 gives left 10 and right 60; an unset width
        // runs right to the bitmap's width.
        int right = sWidth == Float.MAX_VALUE ? bitmap.getWidth() : (int) (sx + sWidth);
        int bottom = sHeight == Float.MAX_VALUE ? bitmap.getHeight() : (int) (sy + sHeight);
        // With right 60 and left 10 an unset dWidth becomes 50.
        float width = dWidth == Float.MAX_VALUE ? right - left : dWidth;
        float height = dHeight == Float.MAX_VALUE ? bottom - top : dHeight;
        drawer.currentCanvas.drawBitmap(bitmap, new Rect(left, top, right, bottom),
                new RectF(dx, dy, dx + width, dy + height), drawer.fillPaint);
        drawer.drawOverlay();
    }
}
