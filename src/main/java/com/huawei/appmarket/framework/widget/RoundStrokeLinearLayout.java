/*
 * A LinearLayout that draws a rounded outline over its children. The corner radius comes from a
 * dimension resource, replaced by the corner_radius attribute of the round_image_view styleable
 * when XML sets it. After the children are drawn, dispatchDraw strokes a rounded rectangle in the
 * card stroke color and width, inset by half the stroke so the whole line stays inside the view's
 * bounds.
 */
package com.huawei.appmarket.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.AppLogger;

/**
 * 处理LinearLayout带边框圆角的绘制问题
 */
@SuppressLint("NewApi")
public class RoundStrokeLinearLayout extends LinearLayout {

    /**
     * In pixels; set once during construction and never changed afterwards in this class.
     */
    private int cornerRadius;

    public RoundStrokeLinearLayout(Context context) {
        // Every constructor chains into the four-argument one, which alone reads the radius.
        this(context, null);
    }

    public RoundStrokeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundStrokeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundStrokeLinearLayout(
        Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCornerRadius(context, attrs, defStyleAttr);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children places the outline on top of them.
        super.dispatchDraw(canvas);
        // A new Paint and fresh resource lookups are made on every draw pass.
        Paint paint = new Paint();
        paint.setColor(getContext().getResources()
                .getColor(R.color.appgallery_color_card_stroke_normal));
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.STROKE);
        float stroke = getContext().getResources()
                .getDimension(R.dimen.appgallery_card_stroke_width);
        paint.setStrokeWidth(stroke);
        // Example: a 2 px stroke on a 100 by 40 view gives a rectangle from (1,1) to (99,39), and
        // the centered line then spans 0 to 100 across.
        RectF rectF = new RectF(stroke / 2, stroke / 2, getWidth() - stroke / 2,
                getHeight() - stroke / 2);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

    private void initCornerRadius(Context context, AttributeSet attrs, int defStyleAttr) {
        cornerRadius = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.appgallery_default_corner_radius_m);
        if (attrs != null) {
            // defStyleAttr is passed so theme style values count, while 0 is always used as the
            // default style resource.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.round_image_view,
                    defStyleAttr, 0);
            try {
                // Without the attribute the resource default stays; a read failure is logged and
                // also keeps the default, and the array is always recycled.
                cornerRadius = typedArray.hasValue(R.styleable.round_image_view_corner_radius)
                    ? typedArray.getDimensionPixelSize(R.styleable.round_image_view_corner_radius,
                        cornerRadius)
                    : cornerRadius;
            } catch (RuntimeException e) {
                AppLogger.printError("LinearLayoutStrokeView",
                        "CropRightRoundImageView init(AttributeSet attrs) " + e.getMessage());
            } finally {
                if (null != typedArray) {
                    typedArray.recycle();
                }
            }
        }
    }
}
