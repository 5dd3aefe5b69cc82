package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.utils.QAViewUtils;

/**
 * Image drawing helper
 */
public class ImageDrawHelper {
    public static final String TAG = "QADrawHelper";
    public QASDKInstance sdkInstance;
    public BitmapCache bitmapCache;

    public ImageDrawHelper(QASDKInstance instance) {
        sdkInstance = instance;
        bitmapCache = new BitmapCache();
    }

    /**
     * The cache is emptied. The helper holds no SDK instance after this call.
     */
    public void release() {
        sdkInstance = null;
        bitmapCache.clearCache();
    }

    public final void cacheOrRecycle(String url, Bitmap bitmap, Float width, Float height) {
        // When add returns false the bitmap is not kept, so it is recycled here and must not be
        // drawn again.
        if (!bitmapCache.add(url, bitmap, width, height)) {
            if (!bitmap.isRecycled()) {
                // if failed, then recycle it.
                bitmap.recycle();
            }
        }
    }

    public final void drawBitmapInRect(Canvas canvas, Float left, Float top, Float width, Float height, Bitmap bitmap,
        Paint paint, Float dstLeft, Float dstTop, Float dstWidth, Float dstHeight) {
        Rect src = null;
        // A width or height of Float.MAX_VALUE selects the whole bitmap, with a null src.
        if (width != Float.MAX_VALUE && height != Float.MAX_VALUE) {
            // The int cast truncates. For example, left 10.7 and width 20 give a right edge of 30.
            src = new Rect(left.intValue(), top.intValue(), (int) (left + width), (int) (top + height));
        }
        if (dstWidth != Float.MAX_VALUE && dstHeight != Float.MAX_VALUE) {
            // dst bitmap
            RectF dst = new RectF(dstLeft, dstTop, dstLeft + dstWidth, dstTop + dstHeight);
            canvas.drawBitmap(bitmap, src, dst, paint);
        } else {
            // no destination size given, use the bitmap's own size.
            float realWidth = QAViewUtils.getRealPxByWidth(sdkInstance, bitmap.getWidth());
            float realHeight = QAViewUtils.getRealPxByWidth(sdkInstance, bitmap.getHeight());
            // dst bitmap
            RectF dst = new RectF(dstLeft, dstTop, dstLeft + realWidth, dstTop + realHeight);
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    /**
     * Draw image on a canvas
     *
     * @param canvas canvas drawing to.
     * @param url the url of image
     * @param left source left
     * @param top source top
     * @param width source width
     * @param height source height
     * @param paint the painter
     * @param dstLeft canvas-coordinate left
     * @param dstTop canvas-coordinate top
     * @param dstWidth the width that we want to draw(real-pixel), or Float.MAX_VALUE for the bitmap width
     * @param dstHeight the height that we want to draw(real-pixel), or Float.MAX_VALUE for the bitmap height
     */
    public void drawImage(Canvas canvas, String url, float left, float top, float width, float height, Paint paint,
        float dstLeft, float dstTop, float dstWidth, float dstHeight) {
        url = BitmapLoader.getRealPath(url, sdkInstance);
        // The lookup uses the url together with the requested destination size.
        Bitmap bitmap = bitmapCache.get(url, dstWidth, dstHeight);
        // if the cache is exist
        if (bitmap != null) {
            drawBitmapInRect(canvas, left, top, width, height, bitmap, paint, dstLeft, dstTop, dstWidth, dstHeight);
            return;
        }
        // The bitmap is drawn before cacheOrRecycle, because a failed cache add recycles it.
        bitmap = BitmapLoader.decodeBitmap(url);
        // If decoding fails, nothing is drawn and nothing is cached.
        if (null == bitmap) {
            return;
        }
        // draw bitmap to dst-rect in canvas
        drawBitmapInRect(canvas, left, top, width, height, bitmap, paint, dstLeft, dstTop, dstWidth, dstHeight);
        // cache the bitmap, or recycle it if caching fails.
        cacheOrRecycle(url, bitmap, dstWidth, dstHeight);
    }
}
