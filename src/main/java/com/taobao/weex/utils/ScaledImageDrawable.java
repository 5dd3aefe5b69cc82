/*
 * Shows a bitmap scaled into a target box by painting it with a BitmapShader instead of drawing
 * the bitmap directly. applyScaleType either wraps a BitmapDrawable in a new instance or
 * recomputes the matrix of an existing one. computeScaleMatrix builds the shader's local matrix
 * for FIT_XY, FIT_CENTER or CENTER_CROP, and applyScaleMatrix sets the drawable's intrinsic size
 * to match. The width and height fields hold the bitmap's own pixel size, and they are read again
 * each time the matrix is rebuilt.
 */
package com.taobao.weex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScaledImageDrawable extends PaintDrawable {

    /**
     * Keeps the array given to setCornerRadii by reference; getCornerRadii hands out copies of it.
     */
    private float[] cornerRadii = null;
    private int width;
    private int height;

    /**
     * Returns the input drawable unchanged when it is clipped, when either target side is zero or
     * less, or when it is neither a BitmapDrawable with a bitmap nor a ScaledImageDrawable whose
     * paint has a BitmapShader. The radii argument is not read here.
     */
    public static Drawable applyScaleType(@Nullable Drawable drawable, @NonNull ImageView.ScaleType scaleType, @Nullable float[] radii, int width, int height, boolean isClipped) {
        if (!isClipped && width > 0 && height > 0) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                if (bitmap != null) {
                    ScaledImageDrawable scaledImageDrawable = new ScaledImageDrawable();
                    // The bitmap's size is stored, not the target's, so a later call can rescale
                    // the same shader into a new box.
                    scaledImageDrawable.width = bitmap.getWidth();
                    scaledImageDrawable.height = bitmap.getHeight();

                    // CLAMP repeats the edge pixels outside the bitmap instead of tiling it.
                    BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    applyScaleMatrix(scaleType, width, height, scaledImageDrawable, bitmapShader);
                    scaledImageDrawable.getPaint().setShader(bitmapShader);
                    return scaledImageDrawable;
                }
            }

            // An existing instance is updated in place, so a new scale type or box never creates a
            // second drawable.
            if (drawable instanceof ScaledImageDrawable) {
                ScaledImageDrawable scaledImageDrawable = (ScaledImageDrawable) drawable;
                if (scaledImageDrawable.getPaint() != null && scaledImageDrawable.getPaint().getShader() instanceof BitmapShader) {
                    applyScaleMatrix(
                            scaleType,
                            width,
                            height,
                            scaledImageDrawable,
                            (BitmapShader) scaledImageDrawable.getPaint().getShader()
                    );
                    return scaledImageDrawable;
                }
            }
        }

        return drawable;
    }

    private static void applyScaleMatrix(@NonNull ImageView.ScaleType scaleType, int width, int height, ScaledImageDrawable scaledImageDrawable, BitmapShader bitmapShader) {
        // For FIT_CENTER the first matrix is used only to measure the fitted image. Example: a
        // 200x100 bitmap in a 100x100 box maps to a 100x50 rect, so the box becomes 100x50. The
        // matrix is then rebuilt for that box, which gives a 0.5 scale with no centering offset.
        Matrix matrix = computeScaleMatrix(scaleType, width, height, scaledImageDrawable.width, scaledImageDrawable.height);

        if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            RectF rectF = new RectF(0, 0, scaledImageDrawable.width, scaledImageDrawable.height);
            RectF dstRectF = new RectF();
            matrix.mapRect(dstRectF, rectF);
            width = (int) dstRectF.width();
            height = (int) dstRectF.height();
            matrix = computeScaleMatrix(scaleType, width, height, scaledImageDrawable.width, scaledImageDrawable.height);
        }

        // The intrinsic size is the target box, or for FIT_CENTER the fitted size, which is never
        // larger than the box.
        scaledImageDrawable.setIntrinsicWidth(width);
        scaledImageDrawable.setIntrinsicHeight(height);
        bitmapShader.setLocalMatrix(matrix);
    }

    @NonNull
    private static Matrix computeScaleMatrix(@NonNull ImageView.ScaleType scaleType, int width, int height, int bitmapWidth, int bitmapHeight) {
        float scale;

        float dx = 0, dy = 0;

        // Cross-multiplying compares aspect ratios without dividing. If the bitmap is relatively
        // wider, the scale matches the heights and dx centers the overflow. Example: a 200x100
        // bitmap in a 100x100 box gives scale 1 and dx -50. A bitmap side of zero uses the target
        // side itself as the scale.
        if (bitmapWidth * height > bitmapHeight * width) {
            scale = bitmapHeight != 0 ? (float) height / (float) bitmapHeight : height;
            dx = (width - bitmapWidth * scale) * 0.5f;
        } else {
            scale = bitmapWidth != 0 ? (float) width / (float) bitmapWidth : width;
            dy = (height - bitmapHeight * scale) * 0.5f;
        }

        Matrix matrix = new Matrix();

        // Only FIT_XY, FIT_CENTER and CENTER_CROP change the matrix; any other scale type leaves
        // it as the identity, so the bitmap draws at its own size.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            float scaleX = bitmapWidth != 0 ? (float) width / (float) bitmapWidth : width;
            float scaleY = bitmapHeight != 0 ? (float) height / (float)bitmapHeight : height;
            matrix.setScale(scaleX, scaleY);
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            RectF src = new RectF(0, 0, (float)bitmapWidth, (float)bitmapHeight);
            RectF dst = new RectF(0, 0, (float)width, (float)height);
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            matrix.setScale(scale, scale);
            // The extra 0.5 on each offset rounds the crop position to the nearest pixel.
            matrix.postTranslate(dx + 0.5f, dy + 0.5f);
        }

        return matrix;
    }

    /**
     * Instances are created only through applyScaleType.
     */
    private ScaledImageDrawable() {
        // Empty
    }

    @Override
    public void setCornerRadii(float[] outerRadii) {
        cornerRadii = outerRadii;
        super.setCornerRadii(outerRadii);
    }

    @Nullable
    public float[] getCornerRadii() {
        float [] outerRadii = cornerRadii;
        if (outerRadii == null) {
            return null;
        }
        float[] radii = new float[outerRadii.length];
        System.arraycopy(outerRadii, 0, radii, 0, outerRadii.length);
        return radii;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
