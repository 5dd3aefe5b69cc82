/*
 * Draws a border around a frame layout from a CoverAttribute. It draws either four separately
 * colored filled bands, or, when one pixel corner radius is set, a single rounded stroked outline
 * in the left side's width and color. applyAttribute stores the attribute and can lay the view out
 * at its bounds, and onDraw chooses between the two styles on each pass. One Paint and one RectF
 * are shared by all the side drawing, so each side resets the paint before it draws. Touch events
 * go to an attached GestureDetector when one is set, and otherwise to the normal frame handling.
 */
package com.huawei.fastapp.webapp.component.coverview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame that draws per-side borders or a single rounded border
 */
public class CoverView extends FrameLayout {

    /**
     * This paint is shared by all four sides and the rounded outline, and setPaintCommonStyle
     * resets it each time so one side's color or style never carries into the next.
     */
    public Paint paint;

    public RectF rect;

    public CoverAttribute attribute;

    /**
     * Holds raw radius text such as "8px". A value that contains % or has more than one
     * space-separated token falls back to the per-side bands.
     */
    public String cornerRadius;

    /**
     * When this is non-null, the detector's result decides every touch event and the frame's own
     * touch handling is skipped.
     */
    public GestureDetector gestureDetector = null;

    public CoverView(@NonNull Context context) {
        super(context);
        initPaints();
    }

    public CoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Every constructor calls this, so paint and rect are never null when a draw method runs.
     */
    public final void initPaints() {
        paint = new Paint();
        rect = new RectF();
    }

    /**
     * Stores the attribute and, if requested, lays the view out at its bounds
     *
     * @param attr attr
     * @param isLayout isLayout
     */
    public void applyAttribute(CoverAttribute attr, boolean isLayout) {
        // The attribute is stored even when isLayout is false, and the draw methods read it on the
        // next onDraw.
        this.attribute = attr;
        if (isLayout) {
            // The float bounds are truncated to int, so a right of 100.7 becomes 100.
            layout((int) attr.getLeft(), (int) attr.getTop(),
                    (int) attr.getRight(), (int) attr.getBottom());
            invalidate();
        }
    }

    /**
     * getAttribute
     *
     * @return CoverAttribute
     */
    public CoverAttribute getAttribute() {
        // Creates a default attribute with zero widths and black colors on first call, so this
        // getter never returns null. The draw methods read the field directly and draw nothing
        // while it is still null.
        if (attribute == null) {
            CoverAttribute.Builder2 builder = new CoverAttribute.Builder2();
            attribute = builder.build();
        }
        return attribute;
    }

    /**
     * Sides are drawn in the order left, top, right, bottom, so a later band covers an earlier one
     * wherever they overlap.
     */
    public final void drawBorders(Canvas canvas) {
        drawLeftBorder(canvas);
        drawTopBorder(canvas);
        drawRightBorder(canvas);
        drawBottomBorder(canvas);
    }

    public final void drawLeftBorder(Canvas canvas) {
        if (attribute != null) {
            float lw = attribute.getLeftWidth();
            if (lw != 0) {
                setPaintCommonStyle(lw);
                paint.setColor(attribute.getLeftColor());
                // The left band runs from the top down to the height minus its width, which leaves
                // the bottom-left corner to the bottom band. For example, a width of 4 on a
                // 100-high view covers y from 0 to 96.
                rect.set(0, 0, lw, getMeasuredHeight() - lw);
                canvas.drawRect(rect, paint);
            }
        }
    }

    public final void drawRightBorder(Canvas canvas) {
        if (attribute != null) {
            float rw = attribute.getRightWidth();
            if (rw != 0) {
                setPaintCommonStyle(rw);
                paint.setColor(attribute.getRightColor());
                // The right band starts at y = rw, which leaves the top-right corner to the top
                // band.
                rect.set(getMeasuredWidth() - rw, rw, getMeasuredWidth(), getMeasuredHeight());
                canvas.drawRect(rect, paint);
            }
        }
    }

    public final void drawTopBorder(Canvas canvas) {
        if (attribute != null) {
            float tw = attribute.getTopWidth();
            if (tw != 0) {
                setPaintCommonStyle(tw);
                paint.setColor(attribute.getTopColor());
                // The top band starts at x = tw, which leaves the top-left corner to the left
                // band, so each corner belongs to exactly one side.
                rect.set(tw, 0, getMeasuredWidth(), tw);
                canvas.drawRect(rect, paint);
            }
        }
    }

    public final void drawBottomBorder(Canvas canvas) {
        if (attribute != null) {
            float bw = attribute.getBottomWidth();
            if (bw != 0) {
                setPaintCommonStyle(bw);
                paint.setColor(attribute.getBottomColor());
                // The bottom band stops at the width minus bw, which leaves the bottom-right
                // corner to the right band.
                rect
                        .set(0f, getMeasuredHeight() - bw, getMeasuredWidth() - bw,
                                getMeasuredHeight());
                canvas.drawRect(rect, paint);
            }
        }
    }

    /**
     * After reset the paint is back to its default fill style, so the bands are filled rectangles.
     * The stroke width only matters where a caller switches to STROKE, as the rounded outline
     * does.
     */
    private void setPaintCommonStyle(float strokeWidth) {
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A percent radius, a null radius or a null attribute all take the per-side path. With a
        // null attribute, each side then draws nothing.
        if (attribute != null && this.cornerRadius != null && !this.cornerRadius.contains("%")) {
            // Removing "px" turns "12px" into "12", which splits into one token. "4px 8px" becomes
            // two tokens and falls back to the per-side bands.
            String tempRadius = this.cornerRadius.replace("px", "");
            String[] radius = tempRadius.split(" ");
            List<String> list = new ArrayList<>();

            for (String cr : radius) {
                list.add(cr);
            }
            // a single radius value draws one rounded outline with the left border's style
            if (list.size() == 1) {
                // In this mode only the left width and color are used, so a zero left width draws
                // no border at all.
                float lw = attribute.getLeftWidth();
                if (lw != 0) {
                    setPaintCommonStyle(lw);
                    paint.setColor(attribute.getLeftColor());
                    paint.setStyle(Paint.Style.STROKE);
                    RectF rectF = new RectF();
                    // The outline uses the full view rectangle. The stroke is centered on that
                    // path, so half the width lies inside the edge.
                    rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    canvas
                            .drawRoundRect(rectF, Float.parseFloat(list.get(0)),
                                    Float.parseFloat(list.get(0)), paint);
                }
            } else {
                this.drawBorders(canvas);
            }
        } else {
            this.drawBorders(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // The detector's boolean is returned as the event's consumed flag, and FrameLayout's
            // handling never runs while a detector is set.
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The new radius takes effect on the next draw, because this setter does not invalidate the
     * view.
     */
    public void setCornerRadius(String cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setGestureDetected(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
}
