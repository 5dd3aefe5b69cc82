/*
 * Draws a map callout bubble: a filled rounded body inside the padding, with a downward triangle
 * pointer centered beneath it. An optional border outlines the body and the pointer but not the
 * seam between them. initFromParams reads the style values from a map, onSizeChanged sizes rect
 * and anchor from the view size and padding, and onDraw paints the shape on every pass. The bottom
 * padding holds both the pointer and the marker height.
 */
package com.huawei.fastapp.webapp.component.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * A bubble view with a rounded body and a pointer at its bottom center
 */
public class CalloutView extends FrameLayout {

    /**
     * These defaults stay in effect for any key the params map leaves out.
     */
    public float borderRadius = 0.0f;
    public float borderWidth = 1.0f;
    public int borderColor = Color.GRAY;
    public int backgroundColor = Color.WHITE;
    /**
     * This is where the pointer meets the body: the horizontal center, on the top edge of the
     * bottom padding.
     */
    public android.graphics.Point anchor = new android.graphics.Point();
    /**
     * This is the part of the bottom padding the pointer does not use. For example, a bottom
     * padding of 30 with a markerHeight of 10 gives a pointer 20 high and 20 wide.
     */
    public float markerHeight;
    /**
     * rect and anchor are created with the view, recreated in initFromParams and are sized in
     * onSizeChanged.
     */
    public RectF rect = new RectF();

    public CalloutView(@NonNull Context context) {
        super(context);
    }

    /**
     * The Constructor of CalloutView
     *
     * @param context context
     * @param params params
     */
    public CalloutView(Context context, HashMap<String, Object> params) {
        this(context);
        initFromParams(context, params);
    }

    public final void drawCallout(Canvas canvas) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();

        // The triangle's base is as wide as its height, with half of it on each side of anchor.x.
        float calloutHeight = getPaddingBottom() - markerHeight;

        // The body and the triangle are separate contours in one path, so a single fill paints
        // both in the background color.
        path.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CCW);

        path.moveTo(anchor.x + calloutHeight / 2, anchor.y);
        path.lineTo(anchor.x, anchor.y + calloutHeight);
        path.lineTo(anchor.x - calloutHeight / 2, anchor.y);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawPath(path, paint);

        // A width below 1, including 0, draws no border, only the fill.
        if (borderWidth >= 1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);

            // hide the border segment where the pointer joins the body
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(backgroundColor);
            canvas.drawLine(anchor.x + calloutHeight / 2, anchor.y, anchor.x - calloutHeight / 2,
                    anchor.y, paint);
            paint.setColor(borderColor);
            // This path is left open so that only the two slanted sides of the triangle get the
            // border, not its base.
            Path path1 = new Path();

            path1.moveTo(anchor.x + calloutHeight / 2, anchor.y);
            path1.lineTo(anchor.x, anchor.y + calloutHeight);
            path1.lineTo(anchor.x - calloutHeight / 2, anchor.y);
            canvas.drawPath(path1, paint);
        }
    }

    public final void initFromParams(Context context, HashMap<String, Object> params) {
        if (params != null) {
            if (params.containsKey("borderRadius")) {
                // Values are cast directly, so borderRadius, borderWidth and markerHeight must be
                // Float objects and the colors Integer objects. Any other type throws
                // ClassCastException, and a key mapped to null throws NullPointerException on
                // unboxing.
                borderRadius = (float) params.get("borderRadius");
            }
            if (params.containsKey("borderWidth")) {
                borderWidth = (float) params.get("borderWidth");
            }
            if (params.containsKey("borderColor")) {
                borderColor = (int) params.get("borderColor");
            }
            // The key read here is spelled backGroundColor, so a key written as backgroundColor is
            // ignored.
            if (params.containsKey("backGroundColor")) {
                backgroundColor = (int) params.get("backGroundColor");
            }

            if (params.containsKey("markerHeight")) {
                markerHeight = (float) params.get("markerHeight");
            }
        }
        // Both objects are recreated here, and onSizeChanged later writes the size into these new
        // instances.
        rect = new RectF();
        anchor = new android.graphics.Point();

        // This is required for draw to be called
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        // The body rectangle is the area inside all four paddings, and the pointer is drawn in the
        // bottom padding below it.
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = newWidth - getPaddingRight();
        rect.bottom = newHeight - getPaddingBottom();

        // Integer division rounds down, so a width of 101 puts the anchor at x = 50.
        anchor.x = newWidth / 2;
        anchor.y = newHeight - (getPaddingBottom());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCallout(canvas);
    }
}
