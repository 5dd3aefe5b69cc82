/*
 * Forwards every call to a single OverScroller created at construction. That scroller uses the
 * given interpolator, or the platform default when the interpolator is null. A caller starts a
 * fling, scroll or spring-back, then calls computeScrollOffset on each frame before reading the
 * current position.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

@Deprecated
public final class OverScrollerWrapper {
    /**
     * Created once in the constructor and never replaced.
     */
    public OverScroller scroller;

    public OverScrollerWrapper(Context context, Interpolator interpolator) {
        if (interpolator != null) {
            this.scroller = new OverScroller(context, interpolator);
        } else {
            this.scroller = new OverScroller(context);
        }
    }

    @Deprecated
    public static OverScrollerWrapper create(Context context) {
        return createWithInterpolator(context, null);
    }

    @Deprecated
    public static OverScrollerWrapper createWithInterpolator(Context context, Interpolator interpolator) {
        return new OverScrollerWrapper(context, interpolator);
    }

    @Deprecated
    public void abortAnimation() {
        this.scroller.abortAnimation();
    }

    @Deprecated
    public boolean computeScrollOffset() {
        // Returns true while the animation is still running and updates the current position, so
        // getCurrX and getCurrY are only current after this call.
        return this.scroller.computeScrollOffset();
    }

    @Deprecated
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Deprecated
    public void flingWithOverScroll(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // overX and overY give how far past the min and max bounds the fling may travel before it
        // springs back.
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Deprecated
    public float getCurrVelocity() {
        return this.scroller.getCurrVelocity();
    }

    @Deprecated
    public int getCurrX() {
        return this.scroller.getCurrX();
    }

    @Deprecated
    public int getCurrY() {
        return this.scroller.getCurrY();
    }

    @Deprecated
    public int getFinalX() {
        return this.scroller.getFinalX();
    }

    @Deprecated
    public int getFinalY() {
        return this.scroller.getFinalY();
    }

    @Deprecated
    public boolean isFinished() {
        return this.scroller.isFinished();
    }

    @Deprecated
    public boolean isOverScrolled() {
        return this.scroller.isOverScrolled();
    }

    @Deprecated
    public void notifyHorizontalEdgeReached(int startX, int finalX, int overX) {
        // Tells a running animation that an edge was reached so it can continue as an over-scroll
        // bounce. notifyVerticalEdgeReached does the same on the Y axis.
        this.scroller.notifyHorizontalEdgeReached(startX, finalX, overX);
    }

    @Deprecated
    public void notifyVerticalEdgeReached(int startY, int finalY, int overY) {
        this.scroller.notifyVerticalEdgeReached(startY, finalY, overY);
    }

    @Deprecated
    public boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY) {
        // Returns true when the start position lies outside the given bounds and a spring-back has
        // begun, and false when it is already inside them.
        return this.scroller.springBack(startX, startY, minX, maxX, minY, maxY);
    }

    @Deprecated
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Uses the scroller's default duration; startScrollWithDuration takes the duration in
        // milliseconds.
        this.scroller.startScroll(startX, startY, dx, dy);
    }

    @Deprecated
    public void startScrollWithDuration(int startX, int startY, int dx, int dy, int duration) {
        this.scroller.startScroll(startX, startY, dx, dy, duration);
    }
}
