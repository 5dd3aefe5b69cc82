/*
 * A horizontal RecyclerView that classifies each drag as horizontal or vertical and tells its
 * parent whether it may intercept, so side swipes scroll the list and vertical drags reach the
 * parent. dispatchTouchEvent anchors lastTouchX and lastTouchY on ACTION_DOWN and sets
 * horizontalScrolling on each move; onInterceptTouchEvent and onTouchEvent then re-assert that to
 * the parent. When the bounce_view attribute enables it, a BounceHandler sees intercept and touch
 * events first. Two-argument smooth scrolls use an ease-out interpolator.
 */
package com.huawei.fastapp.app.card.api.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.ui.framework.widget.BounceHandler;
import com.huawei.fastapp.FormatUtils;

@SuppressLint("ClickableViewAccessibility")
public class BounceHorizontalRecyclerView extends RecyclerView implements BounceHandler.BounceView {
    public static final String TAG = "BounceHorizontalRecyclerView";
    /**
     * Created only when bounceEnabled is true after attribute parsing and null otherwise, which is
     * why each use checks both.
     */
    public BounceHandler bounceHandler = null;
    public boolean bounceEnabled = false;

    public float lastTouchY = 0;

    public float lastTouchX = 0;
    public boolean horizontalScrolling = false;
    public Interpolator scrollInterpolator;
    /**
     * Off by default; when true, a move that isEdgeSwipe accepts releases the parent instead of
     * claiming the gesture.
     */
    public boolean edgeSwipeEnabled = false;
    public boolean loading = false;

    public BounceHorizontalRecyclerView(Context context) {
        super(context);
        this.initAttributes(null);
        initScrollInterpolator();
    }

    public BounceHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(attrs);
        initScrollInterpolator();
    }

    public BounceHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(attrs);
        initScrollInterpolator();
    }

    public final void initScrollInterpolator() {
        scrollInterpolator = new BounceInterpolator();
    }

    /**
     * Computes 1 - (1 - t)^2, which moves fast at first and slows toward 1; for example, t = 0.5
     * gives 0.75.
     */
    public static class BounceInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            return (float) (1.0 - Math.pow(Math.abs(t - 1), 2.0));
        }
    }

    public int getHorizontalDistance(MotionEvent ev) {
        // The difference is truncated to int before taking the absolute value, so moves under one
        // pixel count as 0.
        return Math.abs((int) (ev.getX() - lastTouchX));
    }

    public int getVerticalDistance(MotionEvent ev) {
        return Math.abs((int) (ev.getY() - lastTouchY));
    }

    /**
     * 初始化属性
     *
     * @param attrs
     */
    public final void initAttributes(final AttributeSet attrs) {
        if (null != attrs) {
            TypedArray array = null;
            try {
                // Index 0 of the bounce_view styleable is read as the bounce flag, defaulting to
                // false; a RuntimeException leaves it false, and the finally block recycles the
                // array either way.
                array = this.getContext().obtainStyledAttributes(attrs, R.styleable.bounce_view);
                this.bounceEnabled = array.getBoolean(0, false);
            } catch (RuntimeException ex) {
                // attributes could not be read; keep the default
            } finally {
                if (null != array) {
                    array.recycle();
                }
            }
        }

        // Nested scrolling is turned off on every constructor path.
        this.setNestedScrollingEnabled(false);

        if (this.bounceEnabled) {
            this.bounceHandler = new BounceHandler(this);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    // true when the swipe goes past the edge the list can no longer scroll to
    public final boolean isEdgeSwipe(MotionEvent ev) {
        // On a tablet this checks for a rightward move at the left edge; otherwise it checks for a
        // leftward move at the right edge.
        return (FormatUtils.isTablet(getContext()) && ((ev.getX() - lastTouchX) > 0) && isLeft()) ||
                (!FormatUtils.isTablet(getContext()) && ((ev.getX() - lastTouchX) < 0) && isRight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = ev.getY();
                this.lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // An accepted edge swipe moves the anchor to this point, so later moves are
                // measured from here, and lets the parent take over.
                if (edgeSwipeEnabled && isEdgeSwipe(ev)) {
                    this.lastTouchY = ev.getY();
                    this.lastTouchX = ev.getX();
                    horizontalScrolling = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                }

                // keep horizontal drags for this view, hand vertical ones to the parent
                if (getHorizontalDistance(ev) >= getVerticalDistance(ev)) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    horizontalScrolling = true;
                } else {
                    horizontalScrolling = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isBottom() {
        // Top and bottom are never reported as reached, so only the horizontal edges count as
        // limits.
        return false;
    }

    @Override
    public boolean isLeft() {
        // The view is at the left edge when it cannot scroll toward negative x; isRight mirrors
        // this for positive x.
        return !canScrollHorizontally(-1);
    }

    @Override
    public boolean isRight() {
        return !canScrollHorizontally(1);
    }

    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (horizontalScrolling && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (this.bounceEnabled && this.bounceHandler != null) {
            // The handler's return value is ignored here; it only observes the event.
            this.bounceHandler.handleInterceptTouchEvent(ev);
        }

        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (horizontalScrolling && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        try {
            // If the bounce handler consumes the event, RecyclerView never sees it.
            if (this.bounceEnabled && this.bounceHandler != null && this.bounceHandler.handleTouchEvent(ev)) {
                return true;
            } else {
                return super.onTouchEvent(ev);
            }
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // Routes through the three-argument overload so every two-argument scroll uses the bounce
        // interpolator.
        super.smoothScrollBy(dx, dy, scrollInterpolator);
    }


}
