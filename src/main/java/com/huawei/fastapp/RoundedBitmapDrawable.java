package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * An app icon drawn with rounded corners (a fifth of its shorter side), as the icon lists show it.
 * The widget icons (BitmapUtils5.addImageBorder) also get a thin border along the same corners and a
 * square size.
 */
public class RoundedBitmapDrawable extends DrawableWrapper {
    private static final float CORNER_FRACTION = 0.2f;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float borderWidth;

    private int size = -1;

    public RoundedBitmapDrawable(Context context, Bitmap bitmap) {
        super(create(context, bitmap));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private static androidx.core.graphics.drawable.RoundedBitmapDrawable create(Context context, Bitmap bitmap) {
        androidx.core.graphics.drawable.RoundedBitmapDrawable drawable =
            RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        if (bitmap != null) {
            drawable.setCornerRadius(Math.min(bitmap.getWidth(), bitmap.getHeight()) * CORNER_FRACTION);
        }
        drawable.setAntiAlias(true);
        return drawable;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * The border's width in pixels; 0 (the default) draws none.
     */
    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidateSelf();
    }

    /**
     * The side of the square the icon is drawn in (its intrinsic width and height).
     */
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size > 0 ? size : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return size > 0 ? size : super.getIntrinsicHeight();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Drawable drawable = getDrawable();
        if (drawable instanceof androidx.core.graphics.drawable.RoundedBitmapDrawable) {
            ((androidx.core.graphics.drawable.RoundedBitmapDrawable) drawable)
                .setCornerRadius(Math.min(bounds.width(), bounds.height()) * CORNER_FRACTION);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (borderWidth > 0) {
            RectF rect = new RectF(getBounds());
            rect.inset(borderWidth / 2, borderWidth / 2);
            float radius = Math.min(rect.width(), rect.height()) * CORNER_FRACTION;
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
    }
}
