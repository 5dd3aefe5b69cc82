/*
 * Glide bitmap transformation that clips an image to a rounded rectangle whose four corner radii
 * can differ. transform hands the bitmap to roundedCorners, which makes an alpha-capable copy if
 * needed and paints it through a shader onto a cleared pooled bitmap along a rounded path. equals,
 * hashCode and updateDiskCacheKey all use the same four radii, so Glide treats instances with
 * equal radii as one transformation when caching.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class EachRoundedCorners extends BitmapTransformation {

    private static final String ID = "EachRoundedCorners";

    /**
     * Encoded once with Glide's key charset and fed first into every disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private final float topLeft;
    private final float topRight;
    private final float bottomRight;
    private final float bottomLeft;

    public EachRoundedCorners(float topLeft, float topRight,
                              float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    /**
     * Detaches the bitmap so the canvas no longer refers to the pooled result after drawing.
     */
    private void clear(Canvas canvas) {
        canvas.setBitmap(null);
    }

    /**
     * Returns the input unchanged when it already has the alpha-safe config; otherwise draws it
     * into a pooled bitmap of the same size in that config, which the caller must hand back to the
     * pool.
     */
    private Bitmap getAlphaSafeBitmap(@NonNull BitmapPool pool,
                                      @NonNull Bitmap maybeAlphaSafe) {
        Bitmap.Config safeConfig = getAlphaSafeConfig(maybeAlphaSafe);
        if (safeConfig.equals(maybeAlphaSafe.getConfig())) {
            return maybeAlphaSafe;
        }

        Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(), safeConfig);
        Canvas canvas = new Canvas(argbBitmap);
        canvas.drawBitmap(maybeAlphaSafe, 0, 0, null);
        return argbBitmap;
    }

    @NonNull
    private Bitmap.Config getAlphaSafeConfig(@NonNull Bitmap inBitmap) {
        // RGBA_F16 exists only from API 26 and is kept when the input already uses it; every other
        // config, including ones without alpha such as RGB_565, maps to ARGB_8888.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Bitmap.Config.RGBA_F16.equals(inBitmap.getConfig())) {
                return Bitmap.Config.RGBA_F16;
            }
        }
        return Bitmap.Config.ARGB_8888;
    }

    private Bitmap roundedCorners(BitmapPool pool, Bitmap bitmap) {
        Bitmap.Config config = getAlphaSafeConfig(bitmap);
        final Bitmap safeBitmap = getAlphaSafeBitmap(pool, bitmap);
        Bitmap result = pool.get(safeBitmap.getWidth(),
                safeBitmap.getHeight(),
                config);
        // A pooled bitmap may be a reused one, so transparency is set explicitly for the cut-away
        // corners to show through.
        result.setHasAlpha(true);

        Shader shader =
                new BitmapShader(safeBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        RectF rect = new RectF(0, 0, result.getWidth(), result.getHeight());
        Canvas canvas = new Canvas(result);
        // Wipes any pixels a reused pool bitmap still holds, so everything outside the path ends
        // up transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Path path = new Path();
        // Eight values, an x and a y radius per corner, clockwise from top-left; each corner uses
        // one radius for both axes, so radii 16, 16, 0, 0 round the top corners with 16-pixel arcs
        // and leave the bottom square.
        path.addRoundRect(rect,
                new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft},
                Path.Direction.CW);
        canvas.drawPath(path, paint);
        clear(canvas);

        // The converted copy is no longer needed once drawn and goes back to the pool; the
        // caller's own bitmap is left alone.
        if (!safeBitmap.equals(bitmap)) {
            pool.put(safeBitmap);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof EachRoundedCorners) {
            EachRoundedCorners other = (EachRoundedCorners) o;
            result = topLeft == other.topLeft
                    && topRight == other.topRight
                    && bottomRight == other.bottomRight
                    && bottomLeft == other.bottomLeft;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds topLeft, a fixed constant, then the other three radii, so instances equal under
        // equals hash alike.
        return Util.hashCode(bottomLeft,
                Util.hashCode(bottomRight,
                        Util.hashCode(topRight,
                                Util.hashCode(-1504328238, Util.hashCode(topLeft)))));
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool,
                            @NonNull Bitmap toTransform,
                            int outWidth,
                            int outHeight) {
        // outWidth and outHeight are ignored, so the result keeps the input's size.
        return roundedCorners(pool,
                toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        // Sixteen bytes: the four radii as 4-byte floats in constructor order, so a change to any
        // radius gives a different disk cache key.
        byte[] radiusData =
                ByteBuffer.allocate(16).putFloat(topLeft)
                        .putFloat(topRight).putFloat(bottomRight)
                        .putFloat(bottomLeft).array();
        messageDigest.update(radiusData);
    }
}
