package com.huawei.fastapp;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.OverScroller;

/**
 * helper class to fling in {@link DraweeZoomAttacher}, suppose to run {@link #fling(int, int, int, int)} then start
 * {@link #run()} as a runnable
 */
public class OverScrollerRunner implements Runnable {
    public final OverScroller scroller;
    public int lastX;
    public int lastY;
    public DraweeZoomAttacher host;

    public OverScrollerRunner(final Context context, DraweeZoomAttacher host) {
        scroller = new OverScroller(context);
        this.host = host;
    }

    public void cancel() {
        scroller.abortAnimation();
    }

    /**
     * run fling, suppose to run {@link #run()} as a runnable after this
     */
    public void fling(final int viewWidth, final int viewHeight, final int velocityX, final int velocityY) {
        // Without a display rect there is nothing to fling, and the scroller keeps its previous
        // state.
        final RectF rect = host.getDisplayRect();

        if (rect == null) {
            return;
        }

        // The scroller works in positive offsets, so a rect shifted to left -100 starts at x 100.
        final int startX = Math.round(-rect.left);
        final int minX, maxX;

        // over scrollable
        if (viewWidth < rect.width()) {
            minX = 0;
            maxX = Math.round(rect.width() - viewWidth);
        } else {
            minX = maxX = startX;
        }

        final int startY = Math.round(-rect.top);
        final int minY, maxY;

        // over scrollable
        if (viewHeight < rect.height()) {
            minY = 0;
            maxY = Math.round(rect.height() - viewHeight);
        } else {
            minY = maxY = startY;
        }

        lastX = startX;
        lastY = startY;

        // The fling is skipped only when both axes already sit at their maximum.
        if (startX != maxX || startY != maxY) {
            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
        }
    }

    @Override
    public void run() {
        // Stops posts that were already queued before cancel() or the end of the fling.
        if (scroller.isFinished()) {
            return; // remaining post that should not be handled
        }
        // A detached view ends the repost chain.
        final View view = host.getView();
        if (view == null || !scroller.computeScrollOffset()) {
            return;
        }

        final int newX = scroller.getCurrX();
        final int newY = scroller.getCurrY();

        // Scroller offsets grow as content moves left, so the pan delta is last minus new.
        host.panBy(lastX - newX, lastY - newY);

        view.invalidate();

        lastX = newX;
        lastY = newY;

        // Reposts itself every animation frame until the scroller finishes.
        host.postOnAnimation(view, this);
    }
}
