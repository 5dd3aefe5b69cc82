/*
 * Runs a one-shot delayed check on the main thread. startTask discards any earlier timer, builds a
 * new Timer and TimerTask, and schedules the task once. When it fires, it posts to the main looper
 * and calls the callback set through setTimeTaskCallBack, if one is set by then.
 */
package com.huawei.appgallery.videokit.impl.task;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class PipCheckTask {
    private Timer mTimer;

    private TimerTask timerTask;

    private PipTaskCallBack callBack;

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped here and
     * rebuilt by initTimerTask.
     */
    public void cancelTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public PipCheckTask() {

    }

    public void initTimerTask() {
        cancelTimerTask();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the callback is posted
                    // to the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (callBack != null) {
                            callBack.checkPipMode();
                        }
                    });
                }
            };
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
    }

    public void setTimeTaskCallBack(PipTaskCallBack callBack) {
        this.callBack = callBack;
    }




    /**
     * 开始定时任务
     */
    public void startTask() {
        initTimerTask();
        if (mTimer != null) {
            // The delay works out to 3000 − 1000 = 2000 ms. Calling startTask again before then
            // cancels the pending check and restarts the delay.
            mTimer.schedule(timerTask, 3 * 1000 - 1000L);
        }
    }


    public interface PipTaskCallBack {
        void checkPipMode();
    }
}
