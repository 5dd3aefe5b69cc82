/*
 * A vertical RecyclerView that hands its touch stream to a BounceHandler, which gets to act
 * whenever the list reports it is at its top or bottom edge. The isTop and isBottom answers come
 * from canScrollVertically and are forced to false while bounce is disabled. The handler sees
 * every intercepted event first and may consume touch events before RecyclerView does.
 * Two-argument smooth scrolls are routed through a quadratic ease-out interpolator.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.ui.framework.widget.BounceHandler;
import com.huawei.fastapp.utils.FloatCalculator;

public class BounceVerticalRecyclerView extends RecyclerView implements BounceHandler.BounceView {
    private static final String TAG = BounceVerticalRecyclerView.class.getSimpleName();

    /**
     * Quadratic ease-out: f(t) = 1 - (t - 1)^2. For example t = 0 gives 0, t = 0.5 gives 0.75 and
     * t = 1 gives 1, so motion starts fast and slows into the target.
     */
    private static class BounceInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            value = FloatCalculator.subtract(value, 1.0f);
            return (float) (1.0f - Math.pow(Math.abs(value), 2.0));
        }
    }

    private static final int bounceFactor = 2;
    /**
     * Volatile so a toggle from another thread is seen by the next touch event; false turns off
     * both edge reporting and the handler calls.
     */
    private volatile boolean bounceEnabled = true;
    private Interpolator bounceInterpolator = new BounceInterpolator();

    public void setBounceEnabled(boolean value) {
        bounceEnabled = value;
    }

    private BounceHandler touchHandler;

    public BounceVerticalRecyclerView(Context context) {
        this(context, null);
    }

    public BounceVerticalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public BounceVerticalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchHandler = new BounceHandler(this, 0);
    }

    @Override
    public boolean isBottom() {
        // While disabled the list never reports an edge, so the handler has no overscroll to act
        // on.
        if (!bounceEnabled) {
            return false;
        }
        // Positive direction means downward; the bottom is reached when no further downward scroll
        // is possible.
        return !canScrollVertically(1);
    }

    @Override
    public boolean isLeft() {
        return false;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public boolean isTop() {
        if (!bounceEnabled) {
            return false;
        }
        return !canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (bounceEnabled && touchHandler != null) {
            // The handler is fed before RecyclerView so it tracks the whole gesture, even when the
            // list intercepts it; its result does not affect the return value.
            touchHandler.handleInterceptTouchEvent(ev);
        }
        try {
            // An IllegalArgumentException from RecyclerView's own interception is swallowed and
            // reported as not intercepted, so the gesture goes on to the children.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // treat a failing intercept as not intercepted
        }
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // When the handler consumes the event, RecyclerView's scrolling logic is skipped for it.
        if (bounceEnabled && touchHandler != null && touchHandler.handleTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // Every two-argument smooth scroll uses the ease-out interpolator instead of
        // RecyclerView's default.
        super.smoothScrollBy(dx, dy, bounceInterpolator);
    }
}
