/*
 * Runs a background thread that calls a callback every TIME milliseconds until it is stopped.
 * startTiming creates and starts the thread only when the timer is not already running.
 * reStartTiming interrupts the current sleep so the countdown begins again, and stopTiming clears
 * the flag and interrupts the thread so that it exits. The volatile flag and the thread reference
 * are how callers and the thread coordinate.
 */
package com.huawei.appgallery.exposureframe.exposureframe.impl;

import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.fastapp.AppLogger;

class ExposureTimer {
    // 10秒
    public static final int TIME = 10 * 1000;

    private static final String TAG = "ExposureTimer";
    private volatile boolean isTiming = false;
    private volatile Thread timerThread;
    private ITimerCallback timerCallback;

    public ExposureTimer(ITimerCallback callback) {
        this.timerCallback = callback;
    }

    private void initTimerThread() {
        // Each pass sleeps TIME (10 000 ms) and then calls the callback, so while timing is on the
        // callback repeats every ten seconds rather than firing once; only an interrupt can end
        // the loop.
        timerThread = new Thread(() -> {
            while (true) {
                long time = System.currentTimeMillis();
                try {
                    Thread.sleep(TIME);
                    timerCallback.onTimerEnd();
                } catch (InterruptedException e) {
                    ExposureFrameLog.LOG.i(TAG, "timer thread interrupted, elapse time:" + (System.currentTimeMillis() - time));
                    // The flag is read after the interrupt. stopTiming clears it before
                    // interrupting, so the thread sees false and exits. A thread replaced by a newer
                    // one exits as well.
                    if (!isTiming || timerThread != Thread.currentThread()) {
                        ExposureFrameLog.LOG.i(TAG, "isTiming=" + isTiming + ", stopping timer");
                        return;
                    }
                }
            }
        }, "ExposureTimer");
    }

    /**
     * While running, the interrupt makes the current sleep throw; isTiming is still true and the
     * thread is still current, so the loop starts a fresh full sleep and the next callback moves
     * ten seconds out.
     */
    public void reStartTiming() {
        if (!isTiming) {
            startTiming();
        } else {
            ExposureFrameLog.LOG.i(TAG, "timer is clicking, restarting now...");
            // 将定时器定时counter清零
            timerThread.interrupt();
        }
    }

    /**
     * A new Thread is built on each start because a finished thread cannot be started again; the
     * flag keeps repeated calls from starting extra threads.
     */
    public void startTiming() {
        if (isTiming) {
            if (AppLogger.isDebugEnabled()) {
                ExposureFrameLog.LOG.i(TAG, "timer has already started, just take a peek...");
            }
            // 定时器已经启动，无需再次启动
            return;
        }
        ExposureFrameLog.LOG.i(TAG, "timer has not started yet, starting now...");
        isTiming = true;
        initTimerThread();
        timerThread.start();
    }

    /**
     * Clearing the flag before interrupting is what makes the woken thread exit; when this is
     * called from the callback on the timer thread itself, the interrupt is pending, so its next
     * sleep throws at once and the loop ends.
     */
    public void stopTiming() {
        ExposureFrameLog.LOG.i(TAG, "timer is clicking, stopping now...");
        isTiming = false;
        Thread thread = timerThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public interface ITimerCallback {
        void onTimerEnd();
    }
}
