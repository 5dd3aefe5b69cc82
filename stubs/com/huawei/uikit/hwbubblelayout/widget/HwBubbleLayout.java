// Stand-in for the maker's UI kit bubble layout (outside code): a frame drawn as a rounded bubble with a small
// arrow on its top or bottom edge, the arrow placed at a distance from the start or the end edge.
package com.huawei.uikit.hwbubblelayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwBubbleLayout extends FrameLayout {
    /** The edge the arrow sits on. */
    public enum ArrowDirection {
        TOP, BOTTOM
    }

    private static final int ARROW_START = 1;

    private static final int ARROW_END = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    private final int bubbleRadius;

    private final int arrowSize;

    private ArrowDirection arrowDirection = ArrowDirection.TOP;

    private int arrowPosition;

    private int arrowStartLocation = ARROW_START;

    public HwBubbleLayout(Context context) {
        this(context, null);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        bubbleRadius = Math.round(8 * density);
        arrowSize = Math.round(8 * density);
        paint.setColor(0xFF007DFF);
        setWillNotDraw(false);
        setPadding(bubbleRadius, bubbleRadius + arrowSize, bubbleRadius, bubbleRadius + arrowSize);
    }

    public int getBubbleRadius() {
        return bubbleRadius;
    }

    /** The arrow's distance (px) from the edge chosen by setArrowStartLocation. */
    public void setArrowPosition(int position) {
        arrowPosition = Math.max(0, position);
        invalidate();
    }

    /** 1: the arrow position counts from the start edge; 2: from the end edge. */
    public void setArrowStartLocation(int location) {
        arrowStartLocation = location == ARROW_END ? ARROW_END : ARROW_START;
        invalidate();
    }

    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction == null ? ArrowDirection.TOP : direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        boolean top = arrowDirection == ArrowDirection.TOP;
        RectF body = new RectF(0, top ? arrowSize : 0, width, top ? height : height - arrowSize);
        canvas.drawRoundRect(body, bubbleRadius, bubbleRadius, paint);
        boolean fromStart = (arrowStartLocation == ARROW_START) != (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        float left = fromStart ? arrowPosition : width - arrowPosition - 2f * arrowSize;
        left = Math.max(bubbleRadius, Math.min(left, width - bubbleRadius - 2f * arrowSize));
        float edge = top ? arrowSize : height - arrowSize;
        float tip = top ? 0 : height;
        path.reset();
        path.moveTo(left, edge);
        path.lineTo(left + arrowSize, tip);
        path.lineTo(left + 2f * arrowSize, edge);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
