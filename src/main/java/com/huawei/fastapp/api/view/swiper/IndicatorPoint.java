/*
 * Draws one round page-indicator dot whose colour depends on the view's selected state. The view
 * measures itself at twice the dot size in each direction and paints a circle of diameter size at
 * its centre.
 */
package com.huawei.fastapp.api.view.swiper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.huawei.fastapp.MathUtils2;

/**
 * Draws a single indicator dot.
 *
 */
public class IndicatorPoint extends View {
    public float size;

    public Paint normalPaint = new Paint();

    public Paint selectedPaint = new Paint();

    public IndicatorPoint(Context context) {
        super(context);

        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);

        // Ensures onDraw is called for this view.
        setWillNotDraw(false);
    }

    public int getColor() {
        return normalPaint.getColor();
    }

    public int getSelectedColor() {
        return selectedPaint.getColor();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Centres the dot in the actual laid-out bounds rather than in the measured size.
        float cx = MathUtils2.div(getWidth(), 2.0f);
        float cy = MathUtils2.div(getHeight(), 2.0f);
        Paint p = isSelected() ? selectedPaint : normalPaint;
        // Radius is half of size: size 10 draws a circle of radius 5 inside a 20 by 20 view.
        canvas.drawCircle(cx, cy, MathUtils2.divide(size, 2.0f), p);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are size times two, rounded, ignoring the parent's measure specs.
        setMeasuredDimension(Math.round(MathUtils2.multiply(size, 2.0f)),
                Math.round(MathUtils2.multiply(size, 2.0f)));
    }

    public void setColor(int color) {
        normalPaint.setColor(color);
    }

    public void setSelectedColor(int color) {
        selectedPaint.setColor(color);
    }

    public void setSize(float size) {
        this.size = size;
    }
}
