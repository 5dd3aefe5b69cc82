// Stand-in for the maker's UI kit loading animation drawable (outside code): a ring in the given colour.
package com.huawei.uikit.animations.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class HwGravitationalLoadingDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HwGravitationalLoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float stroke = Math.max(1f, Math.min(bounds.width(), bounds.height()) / 10f);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
            Math.min(bounds.width(), bounds.height()) / 2f - stroke, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
