/*
 * Draws one open, round-capped quarter arc inside a square whose side is the view's width on its
 * first draw. The sizes are cached then, so later resizes do not change the arc.
 */
package com.huawei.hms.mlsdk.livenessdetection.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomCircleProgressView extends View {
    private Paint paint;
    private RectF viewBounds;
    private RectF arcBounds;
    private RectF innerBounds;
    private float strokeWidth = 18f;
    private float strokeOffset = 0;
    private float startAngle = 90;
    private float sweepAngle = 90;

    private int viewSize = -1;

    public CustomCircleProgressView(Context context) {
        super(context);
        initPaint();
    }

    public CustomCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public CustomCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        if (sweepAngle != 360f) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(1896221348));
        // Insetting the arc by half the stroke keeps the stroke in view: with width 18 the offset
        // is 9, so on a 200 px view the arc runs from 9 to 191 and its stroke fills 0 to 200.
        strokeOffset = strokeWidth / 2;

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        // The size is taken once from the width; the height is not read, which keeps the bounds
        // square.
        if (viewSize == -1) {
            viewSize = width;
        }
        if (viewBounds == null) {
            viewBounds = new RectF(0, 0, width, width);
        }

        float right = viewSize - strokeOffset;
        float bottom = viewSize - strokeOffset;

        if (arcBounds == null) {
            arcBounds = new RectF(strokeOffset, strokeOffset, right, bottom);
        }

        if (innerBounds == null) {
            innerBounds = new RectF(arcBounds.left + strokeOffset + 10, arcBounds.top + strokeOffset + 10,
                arcBounds.right - strokeOffset - 10, arcBounds.bottom - strokeOffset - 10);
        }

        // Canvas angles run clockwise from three o'clock, so starting at 90 draws the bottom-left
        // quarter (90 to 180 degrees); the sweep is the literal 90, not the field.
        canvas.drawArc(arcBounds, startAngle, 90,
            false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
