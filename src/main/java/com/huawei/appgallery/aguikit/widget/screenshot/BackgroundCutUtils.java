/*
 * Builds background bitmaps by drawing a region of a source bitmap, scaled to fill a new ARGB_8888
 * bitmap of the requested size. One variant also fades the result from transparent at the top to
 * opaque at the bottom. None of the methods return null for bad input. Instead, non-positive
 * sizes, a null source or a recycled source give a 1x1 bitmap, an undrawn canvas-sized bitmap, or
 * a solid bitmap from ResourceUtil, depending on the method. getGradient only rescales alpha that
 * is already present, so it must run after the source has been drawn.
 */
package com.huawei.appgallery.aguikit.widget.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.AGUiKitLog;

public class BackgroundCutUtils {
    private static final String TAG = "BackgroundCutUtils";
    private static final int BITMAP_MIN_SIZE = 1;

    private BackgroundCutUtils() {
    }

    /**
     * Returns a canvasWidth x canvasHeight bitmap holding the src region of originBitmap stretched
     * to fill it. A non-positive size or a null source gives a 1x1 bitmap instead.
     */
    public static Bitmap getBitmap(Rect src, int canvasWidth, int canvasHeight, Bitmap originBitmap) {
        if (canvasWidth <= 0 || canvasHeight <= 0 || originBitmap == null) {
            return Bitmap.createBitmap(BITMAP_MIN_SIZE, BITMAP_MIN_SIZE, Bitmap.Config.ARGB_8888);
        }
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Rect dst = new Rect(0, 0, canvasWidth, canvasHeight);
        paint.setAntiAlias(true);
        // A recycled bitmap cannot be drawn, so the blank canvas-sized bitmap is returned after
        // logging.
        if (originBitmap.isRecycled()) {
            AGUiKitLog.LOG.e(TAG, "origin bitmap is recycled");
            return bitmap;
        }

        // drawBitmap scales src into dst. For example, src 0,0,200,100 drawn into a 100x50 canvas
        // halves both axes.
        canvas.drawBitmap(originBitmap, src, dst, paint);
        return bitmap;
    }

    /**
     * Masks bitmap in place. DST_IN keeps the existing colours but multiplies their alpha by the
     * shader's alpha. The gradient runs from colour 0 (alpha 0) at y = 0 to opaque black at y =
     * height, clamped beyond those points. A pixel halfway down keeps about half its alpha. Both
     * gradient ends share x = width, so only height shapes the fade.
     */
    public static void getGradient(int width, int height, Bitmap bitmap) {
        Canvas gradientCanvas = new Canvas(bitmap);
        Paint gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Shader rotationShader = new LinearGradient(width, 0, width, height, 0,
            0xFF000000, Shader.TileMode.CLAMP);
        gradientPaint.setShader(rotationShader);
        gradientCanvas.drawPaint(gradientPaint);
    }

    /**
     * Draws the source exactly as the Rect-only getBitmap does, then applies the gradient mask.
     * Here the valid case is tested first, and invalid input falls through to the 1x1 result at
     * the end.
     */
    public static Bitmap getGradientBitmap(Rect src, int canvasWidth, int canvasHeight, Bitmap originBitmap) {
        if (canvasWidth > 0 && canvasHeight > 0 && originBitmap != null) {
            Bitmap gradientBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas gradientCanvas = new Canvas(gradientBitmap);
            Paint paint = new Paint();
            Rect dst = new Rect(0, 0, canvasWidth, canvasHeight);
            paint.setAntiAlias(true);
            if (originBitmap.isRecycled()) {
                AGUiKitLog.LOG.e(TAG, "origin bitmap is recycled");
                // A recycled source gives the canvas-sized bitmap with nothing drawn and no
                // gradient applied.
                return gradientBitmap;
            }
            gradientCanvas.drawBitmap(originBitmap, src, dst, paint);
            getGradient(canvasWidth, canvasHeight, gradientBitmap);
            return gradientBitmap;
        }
        return Bitmap.createBitmap(BITMAP_MIN_SIZE, BITMAP_MIN_SIZE, Bitmap.Config.ARGB_8888);
    }

    private static boolean isInvalidBitmap(@Nullable Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * Context variant of getBitmap. Any invalid input yields a solid bitmap from ResourceUtil
     * rather than an empty one.
     */
    public static Bitmap getBitmap(Context context, Rect src, int canvasWidth, int canvasHeight,
        Bitmap originBitmap) {
        if (canvasWidth <= 0 || canvasHeight <= 0) {
            AGUiKitLog.LOG.e(TAG, "getBitmap, width or height is invalid.");
            // Each size is raised to at least 1. A width of 0 with a height of 40 therefore
            // requests 1x40.
            return ResourceUtil.getSolidBitmap(context, Math.max(canvasWidth, BITMAP_MIN_SIZE),
                Math.max(canvasHeight, BITMAP_MIN_SIZE));
        }

        // Rejects both a null and a recycled source before any allocation.
        if (isInvalidBitmap(originBitmap)) {
            AGUiKitLog.LOG.e(TAG, "getBitmap, origin bitmap is recycled");
            return ResourceUtil.getSolidBitmap(context, canvasWidth, canvasHeight);
        }

        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Rect dst = new Rect(0, 0, canvasWidth, canvasHeight);
        paint.setAntiAlias(true);
        if (originBitmap.isRecycled()) {
            AGUiKitLog.LOG.e(TAG, "getBitmap, origin bitmap has recycled");
            return ResourceUtil.getSolidBitmap(context, canvasWidth, canvasHeight);
        }

        canvas.drawBitmap(originBitmap, src, dst, paint);
        return bitmap;
    }
}
