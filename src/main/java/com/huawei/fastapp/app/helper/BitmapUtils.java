package com.huawei.fastapp.app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * The picture treatments of FrescoImageView's post-processing: the corner mask, the rounded corners and the
 * shading gradient. Each gives a new bitmap of the source's size and leaves the source as it is.
 */
public final class BitmapUtils {
    private static final float CORNER_RADIUS_DP = 8.0f;

    private static final int GRADIENT_END_COLOR = 0x33000000;

    private BitmapUtils() {
    }

    /**
     * Keeps the picture where the mask (stretched over it) is opaque; without a mask the picture is kept.
     */
    public static Bitmap maskCorners(Bitmap src, Bitmap mask) {
        if (src == null || mask == null) {
            return src;
        }
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }

    /**
     * The picture with rounded corners (8 dp).
     */
    public static Bitmap applyRadius(Context context, Bitmap src) {
        if (src == null || context == null) {
            return src;
        }
        float radius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return result;
    }

    /**
     * The picture shaded from clear at the top to a light dark at the bottom, so that text over its lower
     * part stays readable.
     */
    public static Bitmap applyGradient(Context context, Bitmap src) {
        if (src == null) {
            return null;
        }
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, result.getHeight(), 0x00000000, GRADIENT_END_COLOR,
            Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        new Canvas(result).drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        return result;
    }
}
