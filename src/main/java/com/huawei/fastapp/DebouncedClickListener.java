/*
 * A click listener that passes on at most one click per second to onSingleClick. Clicks within
 * 1000 ms of the last accepted click are dropped, and they do not restart the window. The window
 * is measured from the last click that got through.
 */
package com.huawei.fastapp;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last accepted click in milliseconds. Starting at 0, the first click passes
     * whenever the clock reads more than 1000.
     */
    private long lastClickTime = 0;

    public abstract void onSingleClick(View view);

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The gap must be strictly over 1000 ms. For example, after an accepted click at 5000, a
        // click at 5600 is ignored, one at 6000 is ignored, and one at 6001 fires. Taking the
        // absolute value also lets a click through when the clock has moved back by more than 1000
        // ms.
        if (Math.abs(currentTimeMillis - this.lastClickTime) > 1000) {
            this.lastClickTime = currentTimeMillis;
            onSingleClick(v);
        }
    }
}
