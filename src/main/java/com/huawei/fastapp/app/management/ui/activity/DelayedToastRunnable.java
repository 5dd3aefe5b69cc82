/*
 * Shows a prepared accessibility toast for the drag listener's activity once the poster's delay
 * has passed. If the activity has become invalid in the meantime, it logs the fact and shows
 * nothing.
 */
package com.huawei.fastapp.app.management.ui.activity;

import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.utils.FastLogUtils;

public class DelayedToastRunnable implements Runnable {
    public final DragListener dragListener;

    public final String str;

    public DelayedToastRunnable(DragListener dragListener, String str) {
        this.dragListener = dragListener;
        this.str = str;
    }

    @Override
    public void run() {
        if (ActivityUtils.isActivityInvalid(dragListener.mineActivity)) {
            FastLogUtils.eF("MineActivity", "makeToast isActivityDestroyed");
            return;
        }

        AccessibilityHelper.showToast(dragListener.mineActivity, str);
    }
}
