/*
 * Finishes a share or account activity once a deadline passes, using a single posted Runnable that
 * re-posts itself when the deadline has moved. The activity is held weakly so a pending post does
 * not keep it alive, and reset cancels by zeroing the deadline rather than removing the callback.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.service.account.WXAccountActivity;
import com.huawei.fastapp.api.service.share.SystemShareActivity;
import com.huawei.fastapp.api.service.share.WEIXINShareActivity;

import java.lang.ref.WeakReference;

public class DelayFinishTask implements Runnable {
    public static final String TAG = "DelayFinish";

    public WeakReference<Activity> activityRef;
    public long finishTime = 0;
    /**
     * Keeps at most one post pending; while one is queued, scheduleFinish only moves finishTime.
     */
    public boolean posted = false;
    public Handler handler = new Handler();

    public DelayFinishTask(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void reset() {
        finishTime = 0;
    }

    public void scheduleFinish(long delay) {
        finishTime = System.currentTimeMillis() + delay;
        if (posted) {
            return;
        }
        // If postDelayed fails to queue, posted stays false so a later call can try again.
        posted = handler.postDelayed(this, delay);
    }

    @Override
    public void run() {
        // Cleared first so the scheduleFinish call at the end can post again.
        posted = false;
        Activity activity = activityRef.get();
        if (activity == null || finishTime == 0) {
            return;
        }

        long interval = finishTime - System.currentTimeMillis();
        if (interval <= 0) {
            if (activity instanceof WEIXINShareActivity) {
                ((WEIXINShareActivity) activity).tryFinish();
            } else if (activity instanceof SystemShareActivity) {
                ((SystemShareActivity) activity).tryFinish();
            } else if (activity instanceof WXAccountActivity) {
                ((WXAccountActivity) activity).tryFinish();
            }
            return;
        }

        // Deadline was pushed back meanwhile; wait for the remaining time
        scheduleFinish(interval);
    }
}
