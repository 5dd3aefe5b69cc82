/*
 * Scales a source bitmap to cover a square whose side is the smaller target dimension, paints it
 * through a clamped shader as a filled circle on a bitmap taken from the pool, then strokes a ring
 * in the shared border colour when the options ask for one.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Draws a bitmap into a circle of the target size (centre-cropped), with an optional thin border in the
 * border colour, for CircleCropTransformation.
 */
public final class CircleCropRenderer {
    /**
     * Shared by every crop, so a change applies to all crops drawn afterwards; it starts as 0, a
     * fully transparent colour.
     */
    private static volatile int borderColor;

    private CircleCropRenderer() {
    }

    public static void setBorderColor(int color) {
        borderColor = color;
    }

    public static Bitmap circleCrop(BitmapPool pool, Bitmap source, CircleCropOptions options) {
        int size = Math.min(options.width, options.height);
        float radius = size / 2f;
        // Cover scale: the larger ratio fills the square on both axes. Example: a 200x100 target
        // gives size 100, and a 400x200 source scales by max(0.25, 0.5) = 0.5 to 200x100.
        float scale = Math.max((float) size / source.getWidth(), (float) size / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image; in the example the shift is (100 - 200) / 2 = -50 across and 0
        // down, so equal strips are cut from each side.
        matrix.postTranslate((size - source.getWidth() * scale) / 2f, (size - source.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // The corners outside the circle are never painted, so the result needs alpha for them to
        // show through.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(radius, radius, radius, paint);
        if (options.needBorder && options.borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(options.borderWidth);
            border.setColor(borderColor);
            // A stroke straddles its path, so pulling the radius in by half the width keeps the
            // whole ring inside the bitmap.
            canvas.drawCircle(radius, radius, radius - options.borderWidth / 2f, border);
        }
        canvas.setBitmap(null);
        return result;
    }

    /**
     * The target size and border of one crop.
     */
    public static class CircleCropOptions {
        public int width;

        public int height;

        public boolean needBorder;

        public float borderWidth;
    }
}
