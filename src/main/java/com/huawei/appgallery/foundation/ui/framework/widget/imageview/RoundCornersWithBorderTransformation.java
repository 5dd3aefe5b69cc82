/*
 * Glide bitmap transformation that rounds all four corners with one radius through
 * TransformationUtils.roundedCorners and, when strokeWidth is positive, draws a border of the same
 * radius onto that result. The radius, stroke colour and stroke width together define equality,
 * the hash and the disk cache key, so Glide caches each combination separately.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.imageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundCornersWithBorderTransformation extends BitmapTransformation {

    private static final String ID =
            "com.huawei.appgallery.foundation.ui.framework.widget.imageview.RoundCornersWithBorderTransformation";
    /**
     * Encoded once from the fully qualified ID and written first into every disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private final int roundingRadius;
    private final int strokeColor;
    private final float strokeWidth;

    public RoundCornersWithBorderTransformation(int roundingRadius, int strokeColor, float strokeWidth) {
        // A radius of zero or less throws IllegalArgumentException at construction, before any
        // image is loaded.
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
        this.roundingRadius = roundingRadius;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof RoundCornersWithBorderTransformation) {
            RoundCornersWithBorderTransformation other = (RoundCornersWithBorderTransformation) o;
            result = roundingRadius == other.roundingRadius
                    && strokeWidth == other.strokeWidth
                    && strokeColor == other.strokeColor;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines the radius, a fixed constant, the colour and the width, matching the three
        // fields compared in equals.
        return Util.hashCode(strokeWidth,
                Util.hashCode(strokeColor, Util.hashCode(-2071106607, Util.hashCode(roundingRadius))));
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap roundCornerBitmap = TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
        // A zero or negative width skips the border and returns the rounded bitmap as it is.
        if (strokeWidth > 0) {
            Paint strokePaint = new Paint();
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setAntiAlias(true);
            // Inset by half the stroke so the border stays inside the bitmap
            RectF strokeRect = new RectF(strokeWidth / 2, strokeWidth / 2,
                    roundCornerBitmap.getWidth() - strokeWidth / 2,
                    roundCornerBitmap.getHeight() - strokeWidth / 2);
            Canvas strokeCanvas = new Canvas(roundCornerBitmap);
            // For a 4-pixel stroke on a 100 by 80 bitmap the rect spans 2 to 98 by 2 to 78, so the
            // stroke fills pixels 0 to 4 along each edge; it is drawn onto the rounded bitmap
            // itself, not a copy.
            strokeCanvas.drawRoundRect(strokeRect, roundingRadius, roundingRadius, strokePaint);
            strokeCanvas.setBitmap(null);
        }
        return roundCornerBitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);

        // Twelve bytes: two 4-byte ints followed by one 4-byte float.
        byte[] radiusData =
                ByteBuffer.allocate(12)
                        .putInt(roundingRadius)
                        .putInt(strokeColor)
                        .putFloat(strokeWidth)
                        .array();
        messageDigest.update(radiusData);
    }
}
