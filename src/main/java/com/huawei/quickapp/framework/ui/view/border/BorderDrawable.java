package com.huawei.quickapp.framework.ui.view.border;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A view's background with rounded corners: its color or image, and the path of its content inside the
 * corner radii, which views clip their children to.
 */
public class BorderDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radii of the top-left, top-right, bottom-right and bottom-left corners.
     */
    private final float[] radii = new float[4];
    private Drawable image;

    public BorderDrawable(float[] cornerRadii, int color, @Nullable Drawable image) {
        System.arraycopy(cornerRadii, 0, radii, 0, Math.min(cornerRadii.length, radii.length));
        paint.setColor(color);
        this.image = image;
    }

    public boolean isRounded() {
        for (float radius : radii) {
            if (radius > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasImage() {
        return image != null;
    }

    /**
     * The area inside the rounded corners of bounds.
     */
    public Path getContentPath(RectF bounds) {
        Path path = new Path();
        path.addRoundRect(bounds, new float[] {radii[0], radii[0], radii[1], radii[1], radii[2], radii[2],
            radii[3], radii[3]}, Path.Direction.CW);
        return path;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        Path path = getContentPath(bounds);
        canvas.drawPath(path, paint);
        if (image != null) {
            int save = canvas.save();
            canvas.clipPath(path);
            image.setBounds(getBounds());
            image.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
