package com.huawei.hms.mlsdk.livenessdetection.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The face frame of the liveness screen: a ring around the face area whose lower part (the semicircle rate of the
 * ring, 0 to 1) is drawn as filled progress, and an optional hint text above the ring's centre.
 */
public class CircleProgressView extends View {
    private static final float STROKE_WIDTH = 12f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF bounds = new RectF();

    private int totalProgress = 100;

    private float semicircleRate;

    private boolean isShowHint;

    private String text = "";

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(STROKE_WIDTH);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(STROKE_WIDTH);
        progressPaint.setColor(Color.rgb(0x25, 0x8B, 0xF5));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(42f);
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        invalidate();
    }

    /** The share of the ring drawn as progress, from the bottom up; kept between 0 and 1. */
    public void setSemicircleRate(float semicircleRate) {
        this.semicircleRate = Math.max(0f, Math.min(1f, semicircleRate));
        invalidate();
    }

    public void setIsShowHint(boolean isShowHint) {
        this.isShowHint = isShowHint;
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = STROKE_WIDTH / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0f, 360f, false, ringPaint);
        float sweep = 360f * semicircleRate;
        canvas.drawArc(bounds, 90f - sweep / 2, sweep, false, progressPaint);
        if (isShowHint && !text.isEmpty()) {
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }
}
