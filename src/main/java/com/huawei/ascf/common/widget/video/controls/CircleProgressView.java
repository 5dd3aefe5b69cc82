/*
 * Draws a ring progress indicator: a full background circle and, on top, a round-capped arc that
 * sweeps progress/max of 360 degrees from startAngle. Colors, stroke width, max, progress and
 * start angle come from styled attributes when the view is inflated. The view is always measured
 * as a square.
 */
package com.huawei.ascf.common.widget.video.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.weex.R;

/**
 * 圆形进度条控件
 */
public class CircleProgressView extends View {
    private int backgroundColor; // 背景圆弧颜色
    private int progressColor; // 进度条颜色
    private float strokeWidth; // 进度条宽度
    private int max = 100; // 最大进度值
    private int progress = 0; // 当前进度值
    private float startAngle = -90; // 起始角度（默认从顶部开始）
    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF arcBounds;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.AscfCircleProgressView);
        // 属性索引：0背景色，1进度条宽度，2最大值，3进度，4进度条颜色，5起始角度
        backgroundColor = ta.getColor(0, Color.LTGRAY);
        progressColor = ta.getColor(4, Color.BLUE);
        // The default stroke width is 10dp, converted to pixels for the current display.
        strokeWidth = ta.getDimension(1,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        max = ta.getInt(2, 100);
        progress = ta.getInt(3, 0);
        startAngle = ta.getFloat(5, -90);
        ta.recycle();
    }

    private void initPaints() {
        // 背景画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        // 进度画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // 进度条两端圆角

        // 初始化圆弧边界矩形
        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float halfStroke = strokeWidth / 2;
        // The radius is inset by half the stroke so the stroke stays inside the view. It uses only
        // the width, which onMeasure makes equal to the height.
        float radius = getWidth() / 2.0f - halfStroke; // 圆弧半径

        // 圆心坐标（控件中心）
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;

        // 绘制背景圆
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

        // 计算圆弧边界及进度扫过的角度
        arcBounds.set(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
        // For example, progress 25 of max 100 sweeps 90 degrees. From the default -90 this draws
        // clockwise from the top of the ring to its right side.
        float sweepAngle = 360 * ((float) progress / max);

        // 绘制进度圆弧
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认尺寸：200dp
        int defaultSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());

        // 确定最终尺寸
        int finalWidth = resolveSize(defaultSize, widthMeasureSpec);
        int finalHeight = resolveSize(defaultSize, heightMeasureSpec);

        // 强制宽高相等（取较小值）
        int finalSize = Math.min(finalWidth, finalHeight);

        // 设置最终尺寸
        setMeasuredDimension(finalSize, finalSize);
    }

    // 设置最大值
    public void setMax(int max) {
        // Progress is clamped against max only in setProgress, so set the max before the progress.
        this.max = max;
    }

    // 获取最大值
    public int getMax() {
        return max;
    }

    // 设置进度（自动限制范围）
    public void setProgress(int progress) {
        // For example, with max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate(); // 触发重绘
    }

    // 获取当前进度
    public int getProgress() {
        return progress;
    }
}
