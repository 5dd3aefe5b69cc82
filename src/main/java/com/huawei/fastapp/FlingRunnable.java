/*
 * Drives a linear scroll animation on a view by reposting itself to the view each frame. Each
 * frame passes the previous and current Scroller offsets to onScroll, and onScrollEnd is called
 * when the Scroller finishes. startFling begins the sequence.
 */
package com.huawei.fastapp;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class FlingRunnable implements Runnable {
    public final ScrollableView view;
    public final Scroller scroller;
    public int lastX;
    public int lastY;

    public FlingRunnable(ScrollableView view) {
        this.view = view;
        scroller = new Scroller(view.getContext(), new LinearInterpolator());
    }

    public boolean isFlinging() {
        return !scroller.isFinished();
    }

    public void startFling(int velocityX, int velocityY, int duration) {
        // The velocities act as the total distance from origin (0, 0) over duration ms; e.g.
        // velocityX 600 with duration 300 moves 600 px at a steady rate.
        scroller.startScroll(0, 0, velocityX, velocityY, duration);

        // Dropping any pending post first keeps a restarted fling from running two callback
        // chains.
        view.removeCallbacks(this);
        view.post(this);

        // The offsets restart at zero, so the first onScroll measures from the new Scroller's
        // origin.
        lastX = 0;
        lastY = 0;
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            view.onScroll(lastX, lastY, x, y);
            // Reposts until the Scroller is finished, then calls onScrollEnd once.
            view.post(this);
            lastX = x;
            lastY = y;
        } else {
            view.removeCallbacks(this);
            view.onScrollEnd();
        }
    }
}
