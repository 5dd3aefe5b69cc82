/*
 * Draws a speech-bubble background behind its children. The bubble is a rounded rectangle inset by
 * the view's padding, with a triangular pointer hanging from the middle of its bottom edge into
 * the bottom padding. Shape and colors come from an optional parameter map that is read at
 * construction. onSizeChanged turns the current size and padding into rect and anchor. onDraw
 * fills that shape and, when borderWidth is at least 1, strokes its outline. Bottom padding must
 * exceed markerHeight for the pointer to have a positive size.
 */
package com.huawei.fastapp.webapp.component.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class BubbleView extends FrameLayout {
    private float radius = 0;
    private float markerHeight;
    private float borderWidth = 1;
    private int borderColor = 0xff888888;
    private int backgroundColor = 0xffffffff;
    private RectF rect;
    private android.graphics.Point anchor;

    /**
     * This constructor runs init with default values, so rect and anchor are set. onSizeChanged
     * and onDraw both use them.
     */
    public BubbleView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 气泡视图，可指定圆角、边框、背景颜色和标记高度
     * @param context 相关上下文
     * @param params 参数 borderRadius borderWidth borderColor backGroundColor markerHeight
     *
     */
    public BubbleView(Context context, HashMap<String, Object> params) {
        // init therefore runs twice: first with defaults through this(context), then with params,
        // which override only the keys that are present.
        this(context);
        init(context, params);
    }

    /**
     * Each key is optional. A present value must be boxed as Float or Integer, as the casts
     * require, or a ClassCastException is thrown. Keys are matched exactly, including the capital
     * G in backGroundColor.
     */
    private void init(Context context, HashMap<String, Object> params) {
        if (params != null) {
            if (params.containsKey("borderRadius")) {
                radius = (Float) params.get("borderRadius");
            }
            if (params.containsKey("borderWidth")) {
                borderWidth = (Float) params.get("borderWidth");
            }
            if (params.containsKey("borderColor")) {
                borderColor = (Integer) params.get("borderColor");
            }
            if (params.containsKey("backGroundColor")) {
                backgroundColor = (Integer) params.get("backGroundColor");
            }
            if (params.containsKey("markerHeight")) {
                markerHeight = (Float) params.get("markerHeight");
            }
        }
        rect = new RectF();
        anchor = new android.graphics.Point();

        // ViewGroups skip onDraw by default; clearing this flag lets drawBubble run.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBubble(canvas);
    }

    private void drawBubble(Canvas canvas) {
        // Worked value: paddingBottom 20 and markerHeight 8 give 12. The pointer's base then spans
        // anchor.x-6 to anchor.x+6 on the rectangle's bottom edge, and its tip sits 12 below, at
        // h-8.
        float markerWith = getPaddingBottom() - markerHeight;
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 画气泡背景
        Path bubblePath = new Path();
        // 画圆角矩形
        bubblePath.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        // 画三角形
        bubblePath.moveTo(anchor.x + markerWith / 2, anchor.y);
        bubblePath.lineTo(anchor.x, anchor.y + markerWith);
        bubblePath.lineTo(anchor.x - markerWith / 2, anchor.y);
        bubblePath.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawPath(bubblePath, paint);

        // 如果borderWidth不小于1，则绘制边框
        if (borderWidth >= 1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            // 画圆角矩形边框
            canvas.drawRoundRect(rect, radius, radius, paint);
            // Round caps extend the cover line half the stroke width past each end of the
            // triangle's base.
            paint.setStrokeCap(Paint.Cap.ROUND);
            // 用背景色覆盖三角形底边处的边框
            paint.setColor(backgroundColor);
            canvas.drawLine(anchor.x + markerWith / 2, anchor.y, anchor.x - markerWith / 2, anchor.y, paint);
            paint.setColor(borderColor);
            // 画尖尖
            Path anchoPaint = new Path();
            // The pointer outline is left open, so only its two slanted sides are stroked and the
            // covered base stays hidden.
            anchoPaint.moveTo(anchor.x + markerWith / 2, anchor.y);
            anchoPaint.lineTo(anchor.x, anchor.y + markerWith);
            anchoPaint.lineTo(anchor.x - markerWith / 2, anchor.y);
            canvas.drawPath(anchoPaint, paint);

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw reads rect and anchor; until the first size change they are all zero.
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = w - getPaddingRight();
        rect.bottom = h - getPaddingBottom();

        anchor.x = w / 2;
        anchor.y = h - getPaddingBottom();
    }

}
