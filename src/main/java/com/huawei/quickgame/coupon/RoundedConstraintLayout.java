package com.huawei.quickgame.coupon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 圆角ConstraintLayout
 */
public class RoundedConstraintLayout extends ConstraintLayout {
    /**
     * 圆角属性
     */
    public float cornerRadius = 500.0f;

    /**
     * 边界
     */
    public Path clipPath;

    /**
     * Holds the view's current size and is reused for each rebuild of the clip path.
     */
    public RectF bounds;

    public RoundedConstraintLayout(Context context) {
        super(context);
        clipPath = new Path();
        bounds = new RectF();
        enableDrawing();
    }

    public RoundedConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = new Path();
        bounds = new RectF();
        enableDrawing();
    }

    public RoundedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipPath = new Path();
        bounds = new RectF();
        enableDrawing();
    }

    private void enableDrawing() {
        // Clears the no-draw flag that a ViewGroup has by default, so this layout takes part in
        // drawing.
        setWillNotDraw(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn only inside the rounded rectangle built in onSizeChanged.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is rebuilt when the size changes or the corner radius is set, and it uses the
        // corner radius held at that moment.
        bounds.set(0, 0, w, h);  // 设置边界
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);  // 创建圆角矩形路径
    }

    /**
     * 设置圆角
     *
     * @param radius 半径
     */
    public void setCornerRadius(float radius) {
        // The clip path is rebuilt at once with the new radius over the current bounds.
        this.cornerRadius = radius;
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        invalidate();
    }
}
