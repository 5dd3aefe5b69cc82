/*
 * Moves a ViewPager2 as if a user were dragging it, with no touch input. beginFakeDrag resets the
 * offsets, readies a VelocityTracker and records a synthetic ACTION_DOWN. fakeDragBy scrolls the
 * RecyclerView by whole pixels and records ACTION_MOVE events, and endFakeDrag turns those events
 * into a fling velocity. Calls run on the UI thread in that order. fakeDragBy and endFakeDrag
 * return false unless scrollEventAdapter.o() is true, and beginFakeDrag returns false while
 * scrollEventAdapter.n() is true.
 */
package com.huawei.fastapp;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 完成ViewPager2 FakeDrag逻辑的类
 */
public final class ViewPagerFakeDragger {
    public final ViewPager2 viewPager;
    public final androidx.viewpager2.widget.e scrollEventAdapter;
    public final RecyclerView recyclerView;
    public VelocityTracker velocityTracker;
    public int maximumVelocity;
    /**
     * Running sum of requested drag distances, negated, kept as a float.
     */
    public float totalOffset;
    /**
     * Whole pixels already scrolled, so rounding error never builds up across calls.
     */
    public int appliedOffset;
    public long dragStartTime;

    public ViewPagerFakeDragger(ViewPager2 viewPager, androidx.viewpager2.widget.e scrollEventAdapter, RecyclerView recyclerView) {
        this.viewPager = viewPager;
        this.scrollEventAdapter = scrollEventAdapter;
        this.recyclerView = recyclerView;
    }

    public final void sendFakeMotionEvent(long eventTime, int action, float offsetX, float offsetY) {
        // Events share dragStartTime as their down time and only feed the tracker; they are
        // recycled at once and never dispatched to views.
        MotionEvent event = MotionEvent.obtain(this.dragStartTime, eventTime, action, offsetX, offsetY, 0);
        this.velocityTracker.addMovement(event);
        event.recycle();
    }

    @UiThread
    public boolean beginFakeDrag() {
        if (this.scrollEventAdapter.n()) {
            return false;
        } else {
            this.totalOffset = this.appliedOffset = 0;
            this.dragStartTime = SystemClock.uptimeMillis();
            this.ensureVelocityTracker();
            this.scrollEventAdapter.r();
            if (!this.scrollEventAdapter.p()) {
                this.recyclerView.stopScroll();
            }

            this.sendFakeMotionEvent(this.dragStartTime, MotionEvent.ACTION_DOWN, 0.0F, 0.0F);
            return true;
        }
    }

    public final void ensureVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
            // The maximum velocity is read once, when the tracker is created; later drags clear
            // and reuse the same tracker.
            this.maximumVelocity = ViewConfiguration.get(this.viewPager.getContext()).getScaledMaximumFlingVelocity();
        } else {
            this.velocityTracker.clear();
        }

    }

    @UiThread
    public boolean endFakeDrag() {
        if (!this.scrollEventAdapter.o()) {
            return false;
        } else {
            this.scrollEventAdapter.t();
            VelocityTracker velocityTracker = this.velocityTracker;
            // Units of 1000 give pixels per second, capped at the fling maximum.
            velocityTracker.computeCurrentVelocity(1000, (float) this.maximumVelocity);
            int xVelocity = (int) velocityTracker.getXVelocity();
            int yVelocity = (int) velocityTracker.getYVelocity();
            if (!this.recyclerView.fling(xVelocity, yVelocity)) {
                this.viewPager.v();
            }

            return true;
        }
    }

    @UiThread
    public boolean fakeDragBy(float offsetPxFloat) {
        if (!this.scrollEventAdapter.o()) {
            return false;
        } else {
            // Scrolls only the rounded difference, e.g. three drags of 0.4 give totals -0.4, -0.8,
            // -1.2 and scroll 0, -1, 0 pixels.
            this.totalOffset -= offsetPxFloat;
            int offsetPx = Math.round(this.totalOffset - this.appliedOffset);
            this.appliedOffset += offsetPx;
            long time = SystemClock.uptimeMillis();
            // Orientation 0 is horizontal; the other axis gets zero offset and coordinate.
            boolean isHorizontal = this.viewPager.getOrientation() == 0;
            int offsetX = isHorizontal ? offsetPx : 0;
            int offsetY = isHorizontal ? 0 : offsetPx;
            float x = isHorizontal ? this.totalOffset : 0.0F;
            float y = isHorizontal ? 0.0F : this.totalOffset;
            this.recyclerView.scrollBy(offsetX, offsetY);
            this.sendFakeMotionEvent(time, MotionEvent.ACTION_MOVE, x, y);
            return true;
        }
    }

    public boolean isFakeDragging() {
        return this.scrollEventAdapter.o();
    }
}
