// Stand-in for the maker's UI kit loading drawable (outside code): a ring of the given size in the given colour.
package com.huawei.uikit.hwprogressbar.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class HwLoadingDrawableImpl extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int size;

    public HwLoadingDrawableImpl(Resources resources, int size, int color) {
        this.size = size;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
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
