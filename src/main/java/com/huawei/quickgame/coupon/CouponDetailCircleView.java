/*
 * Draws a filled circle in the coupon gift background color, centred in the view, on top of
 * whatever the base View draws.
 */
package com.huawei.quickgame.coupon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 优惠券详情圆形view
 */
public class CouponDetailCircleView extends View {
    public CouponDetailCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.coupon_gift_bg));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.5f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is a fixed 12 pixels, so the circle keeps its size whatever the view's width
        // and height.
        canvas.drawCircle(cx, cy, 12f, paint);
    }
}
