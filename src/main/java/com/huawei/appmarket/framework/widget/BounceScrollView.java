/*
 * A horizontal scroll view that can pass touch events to a BounceHandler and that tracks finger
 * movement to decide whether a gesture is horizontal before normal interception runs. Attributes
 * read at construction decide whether bouncing is on, which is the only case that creates the
 * handler, and whether interception is refused at the scroll ends. On interception the handler
 * gets the first chance, then checkScrollDirection accumulates distances from ACTION_DOWN onward
 * and asks the parent not to intercept once the gesture is mainly horizontal. The edge queries
 * isLeft and isRight serve both that check and the BounceView interface.
 */
package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.huawei.appgallery.foundation.ui.framework.widget.BounceHandler;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.fastapp.LayoutDirectionUtils;

public class BounceScrollView extends HorizontalScrollView implements BounceHandler.BounceView {

    private static final String tag = "a";
    /**
     * Created only in initAttributes when bounceEnabled is true, and null otherwise, so both touch
     * paths test it before use.
     */
    protected BounceHandler bounceHandler = null;
    protected boolean bounceEnabled = false;
    /**
     * When true, a move toward an end the content already sits at is not intercepted, so the event
     * can pass to an outer container.
     */
    protected boolean unInterceptOnRight = false;
    /**
     * Protected and true by default; when false, onInterceptTouchEvent skips checkScrollDirection
     * entirely.
     */
    protected boolean checkDirection = true;

    // 累计手指滑动距离
    private float totalDeltaX;
    /**
     * Sums of absolute per-event distances since the last ACTION_DOWN, so back-and-forth motion
     * still adds up.
     */
    private float totalDeltaY;
    /**
     * Position of the previous event; updated on every move, including the early returns, so each
     * delta covers only one step.
     */
    private float lastX;
    private float lastY;

    public BounceScrollView(Context context) {
        super(context);
        initAttributes(null);
    }

    public BounceScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(attributeSet);
    }

    public BounceScrollView(Context context, AttributeSet attributeSet, int defstyle) {
        super(context, attributeSet, defstyle);
        initAttributes(attributeSet);
    }

    /**
     * With no AttributeSet, as in the context-only constructor, both flags stay false and no
     * handler is made. A read failure is logged and leaves the defaults, and the TypedArray is
     * recycled in every case.
     */
    private void initAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = null;
        if (attributeSet != null) {
            try {
                typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.bounce_view);
                bounceEnabled = typedArray.getBoolean(R.styleable.bounce_view_bounceEnable, false);
                unInterceptOnRight = typedArray.getBoolean(R.styleable.bounce_view_unInterceptOnRight, false);
            } catch (Exception e) {
                AppLogger.printError(tag, "init(AttributeSet attrs) " + e.toString());
            } finally {
                if (null != typedArray) {
                    typedArray.recycle();
                }
            }
        }

        // Both touch methods also need a non-null handler, so setting bounceEnabled later without
        // a handler has no effect.
        if (bounceEnabled) {
            bounceHandler = new BounceHandler(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (bounceEnabled && bounceHandler != null) {
            if (bounceHandler.handleInterceptTouchEvent(ev)) {
                return true;
            }
        }
        // 滑动方向检测
        if (checkDirection && !checkScrollDirection(ev)) {
            return false;
        }

        // An IllegalArgumentException from the superclass is swallowed and treated as not
        // intercepting.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // 滑动方向检测
    private boolean checkScrollDirection(MotionEvent ev) {
        // Compares the raw action, so pointer down and up events, which carry pointer index bits,
        // fall to default and return true.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaY = 0f;
                totalDeltaX = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                totalDeltaX += Math.abs(currentX - lastX);
                totalDeltaY += Math.abs(currentY - lastY);

                // In an RTL layout a rightward move at the start, or in any layout a leftward move
                // at the end, returns false, and the positions are still updated first.
                if (unInterceptOnRight) {
                    boolean isLeftMove = LayoutDirectionUtils.isRtl(getContext()) && currentX - lastX > 0;
                    if (isLeftMove && isLeft()) {
                        lastX = currentX;
                        lastY = currentY;
                        return false;
                    }
                    if (currentX - lastX < 0 && isRight()) {
                        lastX = currentX;
                        lastY = currentY;
                        return false;
                    }
                }


                lastX = currentX;
                lastY = currentY;
                // 判断滑动距离, 横向或者纵向
                boolean isScrollDirectionHorizontal = totalDeltaX - totalDeltaY > 5.0F;
                if (isScrollDirectionHorizontal) {
                    // 通知父类不拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Down events, other actions and moves not caught by the edge rule return true, leaving
        // the decision to the superclass.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The handler consumes the event whenever it returns true, and only otherwise does the
        // superclass run.
        if (bounceEnabled && bounceHandler != null && bounceHandler.handleTouchEvent(event)) {
            return true;
        }

        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean isLeft() {
        return getScrollX() == 0;
    }

    @Override
    public boolean isRight() {
        // Only the first child is measured against the view. Content no wider than the view counts
        // as already at the right end; a 800 px child in a 500 px view is at the end when scrollX
        // is 300.
        int childWidth = getChildAt(0).getMeasuredWidth();
        int scrollViewWidth = getWidth();
        if (childWidth <= scrollViewWidth) {
            return true;
        }

        return getScrollX() == childWidth - scrollViewWidth;
    }

    /**
     * Vertical edges are never reported as reached.
     */
    @Override
    public boolean isBottom() {
        return false;
    }

    @Override
    public boolean isTop() {
        return false;
    }
}
