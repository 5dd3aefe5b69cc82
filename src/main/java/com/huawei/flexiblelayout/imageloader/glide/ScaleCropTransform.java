/*
 * A Glide bitmap transformation that cuts insets off each edge of a bitmap and stretches the
 * remaining region back to the original size. transform ignores the requested output size and
 * calls scaleCrop. scaleCrop turns the four insets into a rectangle through computeClipRect and
 * computeClipLength, then builds a matrix that centres that rectangle and scales it up. Drawing
 * happens under Glide's shared drawing lock, into a bitmap taken from the pool. The clip array's
 * hash code goes into the disk cache key after a fixed identifier.
 */
package com.huawei.flexiblelayout.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;
import com.huawei.flexiblelayout.services.imageloader.Length;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

public class ScaleCropTransform extends BitmapTransformation {
    /**
     * Written first into the disk cache key, so this transformation's keys differ from those of
     * other transformations.
     */
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.ScaleCropTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    /**
     * Dithering and bitmap filtering smooth the scaled drawing.
     */
    private static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;
    /**
     * Insets in the order left, top, right, bottom, as read by computeClipRect; a null entry means
     * no inset on that edge.
     */
    private final Length[] clipRect;
    private final Paint paint;

    public ScaleCropTransform(@NonNull Length[] dv) {
        this.clipRect = dv;
        this.paint = new Paint(PAINT_FLAGS);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ScaleCropTransform) {
            ScaleCropTransform other = (ScaleCropTransform) obj;
            return clipRect.equals(other.clipRect);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(577165595, clipRect.hashCode());
    }

    /**
     * transform
     * 1. scale to get the same aspect ratio as RectF, but not zoomInside
     * 2. set RectF as center and extend bilaterally to get shift
     * @param pool pool
     * @param origin bitmap
     * @param outWidth width
     * @param outHeight height
     * @return new bitmap
     */
    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap origin, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result is the input bitmap itself or a new
        // bitmap of the same dimensions.
        return scaleCrop(pool, origin);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(clipRect.hashCode()).array());
    }

    private void applyMatrix(@NonNull Bitmap inBitmap, @NonNull Bitmap targetBitmap, Matrix matrix) {
        // This is the lock Glide's TransformationUtils holds around its own canvas drawing, so
        // this draw cannot overlap with those.
        Lock lock = TransformationUtils.getBitmapDrawableLock();
        lock.lock();
        try {
            Canvas canvas = new Canvas(targetBitmap);
            canvas.drawBitmap(inBitmap, matrix, paint);
            clear(canvas);
        } finally {
            lock.unlock();
        }
    }

    private void clear(@NonNull Canvas canvas) {
        // Detaching the bitmap drops the canvas's reference to the output before the output is
        // returned.
        canvas.setBitmap(null);
    }

    /**
     * Turns one inset into pixels: a PERCENT value is a fraction of the edge length, and any other
     * unit is taken as pixels. Null and negative values give 0, and so does an inset of half the
     * length or more. For example, 0.1 PERCENT of 200 gives 20, while 0.6 PERCENT of 200 gives
     * 120, which is not below 100, so 0. Each inset thus stays under half, and two opposite insets
     * together stay under the full length.
     */
    private float computeClipLength(Length clipLength, @FloatRange(from = 0.0) float encloseLength) {
        if (clipLength == null) {
            return 0;
        }
        float length = clipLength.value;
        length = clipLength.unit == Length.Unit.PERCENT ? length * encloseLength : length;
        length = Math.max(length, 0);
        return Float.compare(length, encloseLength / 2) < 0 ? length : 0;
    }

    @NonNull
    private RectF computeClipRect(@NonNull RectF inRectF) {
        // Left and right insets are measured against the width, top and bottom against the height.
        float left = computeClipLength(clipRect[0], inRectF.width());
        float top = computeClipLength(clipRect[1], inRectF.height());
        float right = computeClipLength(clipRect[2], inRectF.width());
        float bottom = computeClipLength(clipRect[3], inRectF.height());
        return new RectF(
                inRectF.left + left,
                inRectF.top + top,
                inRectF.right - right,
                inRectF.bottom - bottom);
    }

    @NonNull
    private Bitmap.Config getNonNullConfig(@NonNull Bitmap inBitmap) {
        // getConfig can return null, and then ARGB_8888 is used to request the pool bitmap.
        return inBitmap.getConfig() != null ? inBitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    @NonNull
    private Bitmap scaleCrop(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap) {
        RectF originRectF = new RectF(0, 0, inBitmap.getWidth(), inBitmap.getHeight());
        RectF clipRectF = computeClipRect(originRectF);
        // When every inset resolved to 0, or the clip area has no positive width or height, the
        // input bitmap is returned as is.
        if (originRectF.equals(clipRectF)
                || Float.compare(clipRectF.width(), 0.0f) < 1
                || Float.compare(clipRectF.height(), 0.0f) < 1) {
            return inBitmap;
        }

        // For example, a 100 x 100 bitmap with a left inset of 10 gives a clip from 10 to 100
        // across and 0 to 100 down. That makes scaleX 100/90, scaleY 1, offsetX (0 - 10)/2 = -5
        // and offsetY 0. The translation moves the clip's centre from 55 to 50, and scaling about
        // the bitmap's centre then stretches the 90-pixel clip over all 100 pixels.
        float scaleX = originRectF.width() / clipRectF.width();
        float scaleY = originRectF.height() / clipRectF.height();
        float offsetX = ((originRectF.right - clipRectF.right) - (clipRectF.left - originRectF.left)) / 2;
        float offsetY = ((originRectF.bottom - clipRectF.bottom) - (clipRectF.top - originRectF.top)) / 2;

        Matrix matrix = new Matrix();
        // Translation must come first: post operations apply in call order, and the scale pivot is
        // the bitmap's centre, where the clip's centre has just been moved.
        matrix.postTranslate(offsetX, offsetY);
        matrix.postScale(scaleX, scaleY, originRectF.width() / 2, originRectF.height() / 2);
        // The output has the same size as the input; setAlpha carries the input's alpha flag over
        // to it.
        Bitmap out = pool.get(inBitmap.getWidth(), inBitmap.getHeight(), getNonNullConfig(inBitmap));
        TransformationUtils.setAlpha(inBitmap, out);
        applyMatrix(inBitmap, out, matrix);
        return out;
    }
}
