/*
 * Finishes a share activity once a deadline passes, and the deadline can be moved while it waits.
 * The activity is held weakly, so a pending post never keeps it alive. Only one post is
 * outstanding at a time, and each run compares the clock with scheduleTime to either finish the
 * activity or re-post for the time left.
 */
package com.huawei.quickgame.quickmodule.api.service.share;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * A Runnable that finishes WEIXINShareActivity/SystemShareActivity once the scheduled time has passed.
 *
 * Calling scheduleRun again only moves the deadline; cancelSchedule stops the pending finish.
 */
public class DelayFinish implements Runnable {
    private static final String TAG = "DelayFinish";

    private Handler handler;

    private WeakReference<Activity> shareActivityWeakReference;

    private long scheduleTime = 0L;

    private boolean isInSchedule = false;

    public DelayFinish(@NonNull Activity shareActivity) {
        // Binds to the Looper of the calling thread, so this object must be built on a thread that
        // has one.
        this.handler = new Handler();
        this.shareActivityWeakReference = new WeakReference<Activity>(shareActivity);
    }

    public void cancelSchedule() {
        this.scheduleTime = 0L;
    }

    @Override
    public void run() {
        this.isInSchedule = false;
        Activity activity = shareActivityWeakReference.get();
        if(activity == null){
            return;
        }
        //cancel schedule.
        if(this.scheduleTime == 0L){
            return;
        }
        // Example: scheduleRun(1000) at t=0 and again at t=500 sets the deadline to 1500; the post
        // fires at 1000, finds 500 left and re-posts itself.
        long waiteTime = scheduleTime - System.currentTimeMillis();
        if(waiteTime <= 0){
            if (activity instanceof WEIXINShareActivity) {
                ((WEIXINShareActivity) activity).tryFinishWXShare();
            } else if(activity instanceof SystemShareActivity){
                ((SystemShareActivity) activity).tryFinishSystemShare();
            }
        }else{
            //delay again
            scheduleRun(waiteTime);
        }
    }

    public void scheduleRun(long waiteTimeMS) {
        this.scheduleTime = System.currentTimeMillis() + waiteTimeMS;
        if(this.isInSchedule){
            return;
        }
        this.isInSchedule = handler.postDelayed(this,waiteTimeMS);
    }
}
