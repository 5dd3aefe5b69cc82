/*
 * Clips a bitmap to a rounded rectangle with a separate radius for each corner, as a Glide
 * transformation that keeps the source width and height. The constructor stores the radii twice:
 * as four ints for equals, hashCode and the disk cache key, and as eight floats in the x,y pair
 * layout that Path.addRoundRect expects. transform passes the float form to roundedCorners.
 * roundedCorners first converts the input to ARGB_8888 if needed, then draws it through a rounded
 * clip path into a pooled bitmap, and returns any temporary copy to the pool.
 */
package com.huawei.fastsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;

public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * Written into every disk cache key ahead of the radii, so the key depends on this identifier
     * as well as on the corner values.
     */
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.RoundedCornersTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    /**
     * Order is top-left, top-right, bottom-right, bottom-left; this is the only state compared by
     * equals and hashCode.
     */
    private final int[] cornerRadius = new int[4];
    /**
     * Each radius is repeated as an x and y pair, so the corners are circular rather than
     * elliptical. For example, radii (8, 8, 0, 0) become {8,8, 8,8, 0,0, 0,0}.
     */
    private final float[] realCornerRadius = new float[8];

    /**
     * RoundedCornersTransform构造函数
     * @param topLeftCornerRadius int
     * @param topRightCornerRadius int
     * @param bottomRightCornerRadius int
     * @param bottomLeftCornerRadius int
     */
    public RoundedCornersTransform(
            int topLeftCornerRadius,
            int topRightCornerRadius,
            int bottomRightCornerRadius,
            int bottomLeftCornerRadius) {
        this.cornerRadius[0] = topLeftCornerRadius;
        this.cornerRadius[1] = topRightCornerRadius;
        this.cornerRadius[2] = bottomRightCornerRadius;
        this.cornerRadius[3] = bottomLeftCornerRadius;
        this.realCornerRadius[0] = topLeftCornerRadius;
        this.realCornerRadius[1] = topLeftCornerRadius;
        this.realCornerRadius[2] = topRightCornerRadius;
        this.realCornerRadius[3] = topRightCornerRadius;
        this.realCornerRadius[4] = bottomRightCornerRadius;
        this.realCornerRadius[5] = bottomRightCornerRadius;
        this.realCornerRadius[6] = bottomLeftCornerRadius;
        this.realCornerRadius[7] = bottomLeftCornerRadius;
    }

    private static void clear(Canvas canvas) {
        if (canvas != null) {
            canvas.setBitmap(null);
        }
    }

    /**
     * Returns the input unchanged when it is already ARGB_8888. Otherwise it draws the input at
     * the origin into a same-sized ARGB_8888 bitmap from the pool, so the result has an alpha
     * channel; a null config also fails the equals check and is copied.
     */
    private static Bitmap getAlphaSafeBitmap(@NonNull BitmapPool pool, @NonNull Bitmap maybeAlphaSafe) {
        Bitmap.Config safeConfig = Bitmap.Config.ARGB_8888;
        Bitmap argbBitmap = maybeAlphaSafe;
        if (!safeConfig.equals(maybeAlphaSafe.getConfig())) {
            argbBitmap =
                    pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(argbBitmap);
            canvas.drawBitmap(maybeAlphaSafe, 0, 0, null);
        }
        return argbBitmap;
    }

    /**
     * The result is a new pooled ARGB_8888 bitmap the size of the converted input, and only pixels
     * inside the rounded path are drawn. cornerRadius must hold eight values in Path.addRoundRect
     * order.
     */
    public static Bitmap roundedCorners(
            @NonNull BitmapPool pool, @NonNull Bitmap inBitmap, float[] cornerRadius) {
        Bitmap safeBitmap = getAlphaSafeBitmap(pool, inBitmap);
        Bitmap roundedBitmap =
                pool.get(safeBitmap.getWidth(), safeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        roundedBitmap.setHasAlpha(true);
        RectF rectF = new RectF(0f, 0f, roundedBitmap.getWidth(), roundedBitmap.getHeight());
        // Glide's shared drawing lock guards the canvas work below and is released in the finally
        // block.
        Lock bitmapLock = TransformationUtils.getBitmapDrawableLock();
        bitmapLock.lock();
        Path mPath = new Path();
        mPath.addRoundRect(rectF, cornerRadius, Path.Direction.CW);
        try {
            Canvas canvas = new Canvas(roundedBitmap);
            canvas.clipPath(mPath);
            canvas.drawBitmap(safeBitmap,
                    new Rect(0, 0, safeBitmap.getWidth(), safeBitmap.getHeight()),
                    new Rect(0, 0, roundedBitmap.getWidth(), roundedBitmap.getHeight()), null);
            clear(canvas);
        } finally {
            bitmapLock.unlock();
        }
        // Only a copy made by getAlphaSafeBitmap goes back to the pool; the caller's input bitmap
        // is left alone.
        if (!safeBitmap.equals(inBitmap)) {
            pool.put(safeBitmap);
        }
        return roundedBitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornersTransform) {
            RoundedCornersTransform other = (RoundedCornersTransform) o;
            return Arrays.equals(this.cornerRadius, other.cornerRadius);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(cornerRadius);
    }

    @Override
    public Bitmap transform(
            @NonNull BitmapPool bitmapPool,
            @NonNull Bitmap bitmap,
            int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so the output keeps the size of the bitmap passed
        // in.
        return roundedCorners(bitmapPool, bitmap, realCornerRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        // Four ints take 16 bytes, written big-endian (ByteBuffer's default order), so transforms
        // with equal radii produce equal keys.
        ByteBuffer radiusData = ByteBuffer.allocate(cornerRadius.length * 4);
        radiusData.asIntBuffer().put(cornerRadius);
        messageDigest.update(radiusData.array());
    }

}
