/*
 * Draws a filled circle at the centre of the view, with optional dashed vertical lines running up
 * from its top edge and down from its bottom edge. XML attributes are read once in init to decide
 * which lines appear, and both paints are built there with the same colour and anti-aliasing. Each
 * setter stores its value and calls invalidate, so the next onDraw uses it.
 */
package com.huawei.ascf.framework.capability.settings.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.weex.R;
import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * 圆球加上下虚线样式的View
 *
 */
@KeepNotProguard
public class BallWithDualDashedLinesView extends View {
    private Paint ballPaint;

    private Paint linePaint;

    private int ballRadius = 8;

    private int lineLength = 1000;

    // 颜色资源ID
    private int color = 1896218904;

    private boolean drawTopLine = true;

    private boolean drawBottomLine = true;

    /**
     * BallWithDualDashedLinesView
     * 
     * @param context context
     */
    public BallWithDualDashedLinesView(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = this
                .getContext()
                .obtainStyledAttributes(attrs, R.styleable.AscfConfigurableDashedBallView);
            // Index 1 of the styled array controls the top line and index 0 the bottom line. Each
            // flag stays true when its attribute is absent.
            drawTopLine = typedArray.getBoolean(1, true);
            drawBottomLine = typedArray.getBoolean(0, true);
            // Recycling returns the shared TypedArray after both values are copied out. The array
            // must not be read after this point.
            typedArray.recycle();
        }

        // 画球 -- init
        ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Here the color field is passed as a resource id and resolved to a real colour through
        // Resources.
        ballPaint.setColor(getResources().getColor(color));
        ballPaint.setStyle(Paint.Style.FILL);

        // 画线 -- init
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(color));
        linePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 px wide, with a dash pattern of 7 px drawn and 5 px skipped, starting at
        // phase 0.
        linePaint.setStrokeWidth(2);
        float[] dashArr = new float[] {7, 5};
        linePaint.setPathEffect(new DashPathEffect(dashArr, 0));
    }

    /**
     * onDraw
     * 
     * @param canvas canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division rounds down, so a width of 101 gives a centre x of 50.
        int center_x = this.getWidth() / 2;
        int center_y = this.getHeight() / 2;

        // 画球
        canvas.drawCircle(center_x, center_y, ballRadius, ballPaint);

        // 画上部直线
        if (drawTopLine) {
            Path topPath = new Path();
            // The line starts at the ball's top edge and runs lineLength upward. With a centre y
            // of 100 and radius 8, it goes from y 92 to y -908, and the canvas clips the part
            // above the view.
            topPath.moveTo(center_x, center_y - ballRadius);
            topPath.lineTo(center_x, center_y - ballRadius - lineLength);
            canvas.drawPath(topPath, linePaint);
        }

        // 画下部直线
        if (drawBottomLine) {
            Path bottomPath = new Path();
            // This mirrors the top line. With a centre y of 100 and radius 8, it goes from y 108
            // to y 1108.
            bottomPath.moveTo(center_x, center_y + ballRadius);
            bottomPath.lineTo(center_x, center_y + ballRadius + lineLength);
            canvas.drawPath(bottomPath, linePaint);
        }
    }

    /**
     * 设置球的半径
     * 
     * @param ballRadius 球半径
     * 
     */
    public void setBallRadius(int ballRadius) {
        this.ballRadius = ballRadius;
        // invalidate only schedules a redraw. The view does not request a new layout, so its
        // measured size does not change.
        this.invalidate();
    }

    /**
     * 设置球和线的颜色
     * 
     * @param color 颜色
     */
    public void setColor(int color) {
        this.color = color;
        // The argument is applied directly as a colour value to both paints, without the resource
        // lookup that init does.
        ballPaint.setColor(color);
        linePaint.setColor(color);
        this.invalidate();
    }

    /**
     * 设置是否显示底部线条
     * 
     * @param drawBottomLine boolean
     */
    public void setDrawBottomLine(boolean drawBottomLine) {
        this.drawBottomLine = drawBottomLine;
        this.invalidate();
    }

    /**
     * 设置是否显示顶部线条
     * 
     * @param drawTopLine boolean
     */
    public void setDrawTopLine(boolean drawTopLine) {
        this.drawTopLine = drawTopLine;
        this.invalidate();
    }

    /**
     * 线长度
     * 
     * @param lineLength int
     */
    public void setLineLength(int lineLength) {
        this.lineLength = lineLength;
        this.invalidate();
    }

    /**
     * 构造
     * 
     * @param context 上下文
     * @param attrs 属性
     */
    public BallWithDualDashedLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the view is inflated from XML, attrs is passed on, so the line flags come from the
        // layout attributes.
        init(attrs);
    }

    /**
     * 构造
     * 
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr int
     */
    public BallWithDualDashedLinesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
}
