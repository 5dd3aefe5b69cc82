/*
 * A click listener that drops clicks arriving within 1000 ms of the last accepted click and passes
 * the rest to onSingleClick.
 */
package com.huawei.appgallery.agreement.protocolImpl.utils;

import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }

        long curClickTime = System.currentTimeMillis();
        // Only accepted clicks update lastClickTime. With the last accepted click at 5000, a click
        // at 5800 (gap 800) is dropped and one at 6001 (gap 1001) is passed on. The first click is
        // compared with 0, so it goes through.
        long timeD = Math.abs(curClickTime - lastClickTime);
        if (timeD > MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
