/*
 * Finishes a share or account activity once a deadline passes, holding the activity only through a
 * weak reference. schedule sets the deadline and posts this task to a Handler bound to the
 * constructing thread's looper. Calling schedule again while a post is pending only moves the
 * deadline; run then reposts itself for the remaining time. cancel zeroes the deadline so the
 * pending run returns without finishing anything.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.service.account.QQAccountActivity;
import com.huawei.fastapp.api.service.account.WBAccountActivity;
import com.huawei.fastapp.api.service.account.WXAccountActivity;
import com.huawei.fastapp.utils.FastAppLog;

import java.lang.ref.WeakReference;

public class DelayFinishTask implements Runnable {

    private static final String TAG = "DelayFinish";

    /**
     * Weak so the task does not keep the activity alive; once it is collected, run only logs and
     * returns.
     */
    private WeakReference<Activity> activityRef;

    private long deadline = 0L;

    private boolean scheduled = false;

    private Handler handler = new Handler();

    public DelayFinishTask(@NonNull Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        // Cleared first so that the schedule call at the end of run can post again.
        scheduled = false;
        Activity shareActivity = activityRef.get();
        if (shareActivity == null) {
            FastAppLog.info(TAG, "delayFinish, shareActivity == null");
            return;
        }

        // A zero deadline is the mark left by cancel.
        long diff = deadline;

        /*
          when cancel invoked
         */
        if (diff == 0) {
            return;
        }

        // Example: a second schedule call 300 ms before this run moved the deadline later, so diff
        // is about 300 and the task is posted again for that long.
        diff = deadline - System.currentTimeMillis();

        // Only the listed activity types get tryFinish; any other activity is just logged.
        if (diff <= 0) {
            if (shareActivity instanceof WEIXINShareActivity) {
                ((WEIXINShareActivity) shareActivity).tryFinish();
            } else if (shareActivity instanceof WEIBOShareActivity) {
                ((WEIBOShareActivity) shareActivity).tryFinish();
            } else if (shareActivity instanceof SystemShareActivity) {
                ((SystemShareActivity) shareActivity).tryFinish();
            } else if (shareActivity instanceof WXAccountActivity) {
                ((WXAccountActivity) shareActivity).tryFinish();
            } else if (shareActivity instanceof QQShareActivity) {
                ((QQShareActivity) shareActivity).tryFinish();
            } else if (shareActivity instanceof QQAccountActivity) {
                ((QQAccountActivity) shareActivity).tryFinish();
            } else if (shareActivity instanceof WBAccountActivity) {
                ((WBAccountActivity) shareActivity).tryFinish();
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
            return;
        }

        schedule(diff);
    }

    public void schedule(long delayMs) {
        deadline = System.currentTimeMillis() + delayMs;
        // A post is pending, so only the deadline moves; that run will repost for the time left.
        if (scheduled) {
            return;
        }
        // postDelayed returns false when it cannot post, which leaves scheduled false so a later
        // call retries.
        scheduled = handler.postDelayed(this, delayMs);
    }

    void cancel() {
        // The pending post is not removed; it still fires but sees zero and returns, unless
        // schedule sets a new deadline first.
        deadline = 0L;
    }
}
