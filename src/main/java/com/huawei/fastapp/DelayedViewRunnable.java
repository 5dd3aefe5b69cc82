package com.huawei.fastapp;

import android.view.View;

/**
 * Posts itself to a view at most once until it runs or is cancelled.
 */
public abstract class DelayedViewRunnable implements Runnable {
    public boolean posted;

    public abstract void performAction();

    public boolean isPosted() {
        return posted;
    }

    /**
     * Post action with delay millis.
     *
     * @param view View
     * @param delayMillis delay millis
     */
    public void postDelayed(View view, int delayMillis) {
        // A second post while pending is ignored and keeps the first delay.
        if (!posted) {
            view.postDelayed(this, delayMillis);
            posted = true;
        }
    }

    /**
     * Post action with delay millis, default is 0.
     *
     * @param view View
     */
    public void post(View view) {
        postDelayed(view, 0);
    }

    /**
     * Cancel posted action.
     *
     * @param view View
     */
    public void cancel(View view) {
        posted = false;
        view.removeCallbacks(this);
    }

    @Override
    public final void run() {
        performAction();
        // Cleared only after performAction, so a repost from inside performAction is ignored.
        posted = false;
    }
}
