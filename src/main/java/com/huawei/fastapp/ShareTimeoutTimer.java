package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.api.service.share.WEIXINShareActivity;

import java.lang.ref.WeakReference;

/**
 * Ends a WeChat share screen that is still waiting for WeChat's answer once its time is up. Scheduling again moves
 * the deadline; cancel drops it.
 */
public class ShareTimeoutTimer implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final WeakReference<WEIXINShareActivity> activityReference;

    /**
     * Deadline in epoch millis; 0 when cancelled.
     */
    private long deadline = 0L;

    private boolean posted = false;

    public ShareTimeoutTimer(WEIXINShareActivity activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    public void schedule(long timeoutMs) {
        deadline = System.currentTimeMillis() + timeoutMs;
        if (!posted) {
            posted = handler.postDelayed(this, timeoutMs);
        }
    }

    public void cancel() {
        deadline = 0L;
        handler.removeCallbacks(this);
        posted = false;
    }

    @Override
    public void run() {
        posted = false;
        WEIXINShareActivity activity = activityReference.get();
        if (activity == null || deadline == 0L) {
            return;
        }
        long remaining = deadline - System.currentTimeMillis();
        if (remaining <= 0) {
            activity.tryFinish();
        } else {
            schedule(remaining);
        }
    }
}
