package com.huawei.phoneservice.faq.base.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a repeated tap from a new one: a second tap on the same view within the interval is a double click.
 */
public final class NoDoubleClickUtil {
    private static final long MIN_CLICK_INTERVAL = 500L;

    private static long lastClickTime;

    private static int lastViewId = View.NO_ID;

    private NoDoubleClickUtil() {
    }

    /**
     * @return true for a tap on the view last tapped less than the interval ago (then it does not count as a
     *         tap); false for any other tap, which becomes the last one
     */
    public static synchronized boolean isDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int viewId = view == null ? View.NO_ID : view.getId();
        if (viewId == lastViewId && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        lastViewId = viewId;
        return false;
    }
}
