/*
 * A MaskImageView that clips its drawing to a rounded rectangle with four separate corner radii.
 * The radii come from XML, where allRadius is the fallback for each corner, or from setRadius.
 * Each onDraw clips the canvas, calls the onPreDraw hook and then draws the image. The touch
 * overlay here ignores the parent's round kind: it is the square mask when shading is on and none
 * when it is off.
 */
package com.huawei.appgallery.aguikit.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.AGUiKitLog;

/**
 * 圆角
 *
 */
@SuppressWarnings("NullAway")
public class RoundImageView extends MaskImageView {
    private static final String TAG = "RoundImageView";

    /**
     * Corner radii in pixels; they stay 0 when no attributes are given, so the clip is then a
     * plain rectangle.
     */
    private int leftTopRadius;
    private int rightTopRadius;
    private int leftBottomRadius;
    private int rightBottomRadius;
    /**
     * Defaults to true; only an explicit false in XML removes the touch overlay.
     */
    private boolean shadeEnable = true;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs == null) {
            return;
        }

        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.round_image_view, defStyle, 0);
            // allRadius is the default for every corner. For example, allRadius 8 with
            // topLeftRadius 12 gives corners 12, 8, 8, 8.
            int radius = 0;

            if (typedArray.hasValue(R.styleable.round_image_view_aguikit_allRadius)) {
                radius = typedArray.getDimensionPixelSize(
                        R.styleable.round_image_view_aguikit_allRadius, 0);
            }

            leftTopRadius = typedArray.hasValue(R.styleable.round_image_view_aguikit_topLeftRadius)
                    ? typedArray.getDimensionPixelSize(
                            R.styleable.round_image_view_aguikit_topLeftRadius, radius)
                    : radius;
            rightTopRadius = typedArray
                    .hasValue(R.styleable.round_image_view_aguikit_topRightRadius)
                    ? typedArray.getDimensionPixelSize(
                            R.styleable.round_image_view_aguikit_topRightRadius, radius)
                    : radius;
            leftBottomRadius = typedArray
                    .hasValue(R.styleable.round_image_view_aguikit_bottomLeftRadius)
                    ? typedArray.getDimensionPixelSize(
                            R.styleable.round_image_view_aguikit_bottomLeftRadius, radius) : radius;
            rightBottomRadius = typedArray
                    .hasValue(R.styleable.round_image_view_aguikit_bottomRightRadius)
                    ? typedArray.getDimensionPixelSize(
                            R.styleable.round_image_view_aguikit_bottomRightRadius, radius) : radius;
            shadeEnable = typedArray.hasValue(R.styleable.round_image_view_aguikit_shadeEnable)
                    ? typedArray.getBoolean(R.styleable.round_image_view_aguikit_shadeEnable,
                                    shadeEnable) : shadeEnable;

            typedArray.recycle();
        } catch (RuntimeException e) {
            AGUiKitLog.LOG.e(TAG, "RoundImageView init(AttributeSet attrs) " + e.toString());
        }
    }

    /**
     * 在画布画图的时候就设置画布的形状
     *
     * @param canvas 画布
     * @param width 宽
     * @param height 高
     */
    public void clipCanvas(Canvas canvas, int width, int height) {
        // The clip is applied only when the shorter side exceeds the largest radius. A 100x40 view
        // with radius 50 is drawn unclipped, while one with radius 10 gets the rounded path.
        int minW = Math.min(width, height);
        int maxR = Math.max(Math.max(leftTopRadius, leftBottomRadius),
                Math.max(rightTopRadius, rightBottomRadius));
        if (minW > maxR) {
            Path path = new Path();
            path.moveTo(leftTopRadius, 0);
            path.lineTo(width - rightTopRadius, 0);
            // Each corner is a quadratic curve with the control point at the corner itself, which
            // closely follows a circular arc of that radius.
            path.quadTo(width, 0, width, rightTopRadius);
            path.lineTo(width, height - rightBottomRadius);
            path.quadTo(width, height, width - rightBottomRadius, height);
            path.lineTo(leftBottomRadius, height);
            path.quadTo(0, height, 0, height - leftBottomRadius);
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);
            canvas.clipPath(path);
        }
    }

    /**
     * Called after clipping and before the image is drawn, so a subclass can paint inside the
     * rounded shape beneath the image.
     */
    public void onPreDraw(Canvas canvas) {
        // do nothing,let subclass do this.
    }

    @Override
    public void onDraw(Canvas canvas) {
        clipCanvas(canvas, getWidth(), getHeight());
        onPreDraw(canvas);
        super.onDraw(canvas);
    }

    /**
     * postInvalidate schedules the redraw, so this can also be called off the UI thread.
     */
    public void setRadius(int radius) {
        leftTopRadius = rightTopRadius = leftBottomRadius = rightBottomRadius = radius;
        postInvalidate();
    }

    @Override
    public void setTouchFeedbackDrawable() {
        // Replaces the parent's selection by round kind and corner type; the corner type has no
        // effect here.
        if (shadeEnable) {
            touchFeedbackDrawable = this.getResources().getDrawable(R.drawable.aguikit_mask_square);
        } else {
            touchFeedbackDrawable = null;
        }
    }
}
