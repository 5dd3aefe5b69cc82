/*
 * Image view that paints a pressed-state overlay drawable over its content and can outline itself
 * with a circle. The overlay is chosen in onAttachedToWindow: the drawable from the
 * touchFeedbackDrawable XML attribute if one was given, otherwise a default resource.
 * drawableStateChanged passes the view's state on to the overlay, and dispatchDraw stretches the
 * overlay over the whole view. needTouchFeedback gates both the state forwarding and the overlay
 * drawing. needImageBorder turns on the circle drawn in onDraw with the shared static paint.
 */
package com.huawei.fastapp.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.weex.R;

/**
 * 带按压反馈效果的ImageView
 */
public class TouchFeedBackImageView extends AppCompatImageView {
    /**
     * 圆形
     */
    public static final int SHAPE_TYPE_CIRCLE = 6;

    /**
     * 方形
     */
    public static final int SHAPE_TYPE_SQUARE = 7;

    /**
     * Border stroke width in pixels.
     */
    public static final float DEFAULT_STROKE_WIDTH = 1f;

    /**
     * Shared by all instances; onDraw sets its colour before every draw, so each border uses the
     * current resource colour.
     */
    public static final Paint borderPaint;

    public Drawable touchFeedbackDrawable;

    public boolean needTouchFeedback = true;

    public boolean needImageBorder = false;

    /**
     * Set only by the two-argument constructor and applied in onAttachedToWindow.
     */
    public Drawable defaultTouchFeedbackDrawable;

    static {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 构造函数
     *
     * @param context 上下文参数
     */
    public TouchFeedBackImageView(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文参数
     * @param attrs 属性集合
     */
    public TouchFeedBackImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TouchFeedBackImageView);
        defaultTouchFeedbackDrawable = typedArray.getDrawable(R.styleable.TouchFeedBackImageView_touchFeedbackDrawable);
        typedArray.recycle();
    }

    /**
     * 构造函数
     *
     * @param context 上下文参数
     * @param attrs 属性集合
     * @param defStyleAttr 风格属性
     */
    public TouchFeedBackImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Reads no attributes, unlike the two-argument constructor, so the default overlay
        // resource is used.
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (null != touchFeedbackDrawable && needTouchFeedback) {
            // Bounds are reset on every draw, so the overlay follows size changes without an
            // onSizeChanged override.
            touchFeedbackDrawable.setBounds(0, 0, getWidth(), getHeight());
            touchFeedbackDrawable.draw(canvas);
        }
    }

    @Override
    public void drawableStateChanged() {
        if (null != touchFeedbackDrawable && needTouchFeedback) {
            // Copies the current drawable state, such as pressed, so a state-based drawable can
            // change its look; invalidate redraws it.
            touchFeedbackDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    /**
     * 是否需要显示图片边框
     *
     * @return 是否需要显示图片边框
     */
    public boolean isNeedImageBorder() {
        return needImageBorder;
    }

    /**
     * 是否需要展示点击状态
     *
     * @return 是否需要展示点击状态
     */
    public boolean isNeedTouchFeedback() {
        return needTouchFeedback;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so it replaces any drawable passed to setTouchFeedbackDrawable
        // before attaching.
        if (null != defaultTouchFeedbackDrawable) {
            setTouchFeedbackDrawable(defaultTouchFeedbackDrawable);
        } else {
            setTouchFeedbackDrawable(getResources().getDrawable(R.drawable.scene_touch_feed_back_bg));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needImageBorder) {
            borderPaint.setColor(getResources().getColor(R.color.hw_emui_emphasize));
            // The circle fits the smaller side. A 100x60 view gives radius 30 and centre (30,30),
            // and it is drawn with radius 29 so the 1-pixel stroke stays inside the view.
            float radius = Math.min(getWidth(), getHeight())/2f;
            // Skips drawing while the view has zero width or height.
            if (radius > 0) {
                canvas.drawCircle(radius, radius, radius-1, borderPaint);
            }
        }
    }

    /**
     * 设置是否需要显示图片边框
     *
     * @param needImageBorder 是否需要显示图片边框
     */
    public void setNeedImageBorder(boolean needImageBorder) {
        this.needImageBorder = needImageBorder;
        invalidate();
    }

    /**
     * 设置是否需要按压效果
     *
     * @param needTouchFeedback 是否需要按压效果
     */
    public void setNeedTouchFeedback(boolean needTouchFeedback) {
        // No invalidate here; the change shows on the next redraw or state change.
        this.needTouchFeedback = needTouchFeedback;
    }

    /**
     * 设置按压效果背景
     *
     * @param touchFeedbackDrawable 按压效果背景
     */
    public void setTouchFeedbackDrawable(Drawable touchFeedbackDrawable) {
        // Not shown until the next draw or state change.
        this.touchFeedbackDrawable = touchFeedbackDrawable;
    }
}
