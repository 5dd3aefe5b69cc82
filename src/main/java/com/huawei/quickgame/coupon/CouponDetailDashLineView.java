/*
 * Draws one horizontal dashed line across the full width at the view's vertical middle, in the
 * coupon dot color. The paint and path are built once in init and reused on each draw.
 */
package com.huawei.quickgame.coupon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 优惠券虚线
 */
public class CouponDetailDashLineView extends View {
    public Paint linePaint;

    public Path path;

    public CouponDetailDashLineView(Context context) {
        super(context);
        init();
    }

    public CouponDetailDashLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(0.5f);
        // Dashes of 15 pixels alternate with 5-pixel gaps, starting at phase 0.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{15f, 5f}, 0);
        linePaint.setPathEffect(pathEffect);
        path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int cy = getHeight() / 2;
        // Reset so segments from earlier draws don't pile up in the reused path.
        path.reset();
        linePaint.setColor(getResources().getColor(R.color.coupon_dot_bg));
        path.moveTo(0, cy);
        path.lineTo(getWidth(), cy);
        canvas.drawPath(path, linePaint);
    }
}
