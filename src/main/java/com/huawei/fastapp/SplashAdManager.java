/*
 * Tracks the splash ad lifecycle through five integer statuses in a lazily created singleton,
 * timing each stage with startup timers. Entering pre-processing creates a one-shot latch, and
 * finishing or reset releases it. waitForSplashAd lets callers defer work. When no ad is pending,
 * the work runs at once on the UI thread. Otherwise a background task waits on the latch and then
 * posts the work to the UI thread.
 */
package com.huawei.fastapp;

import android.os.Looper;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * 管理开屏广告相关操作
 */
public class SplashAdManager {
    public static final String TAG = "SplashAdManager";

    public static final int STATUS_NOT_LOAD = 0;
    public static final int STATUS_PRE_PROCESS = 1;
    public static final int STATUS_REQUEST = 2;
    public static final int STATUS_SHOW = 3;
    public static final int STATUS_FINISH_LOAD = 4;

    /**
     * Used for names in the log only; getStatusName returns null for any status not listed here.
     */
    public static final Map<Integer, String> STATUS_NAMES = new HashMap<>();

    static {
        STATUS_NAMES.put(STATUS_NOT_LOAD, "notLoadSplashAd");
        STATUS_NAMES.put(STATUS_PRE_PROCESS, "preProcessSplashAd");
        STATUS_NAMES.put(STATUS_REQUEST, "requestSplashAd");
        STATUS_NAMES.put(STATUS_SHOW, "showSplashAd");
        STATUS_NAMES.put(STATUS_FINISH_LOAD, "finishLoadSplashAd");
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile SplashAdManager instance;

    public int status = STATUS_NOT_LOAD;

    // 是否在等待启屏广告
    public boolean waitingForSplashAd = false;

    /**
     * Created on entering STATUS_PRE_PROCESS; when it is null, waitForSplashAd has nothing to wait
     * for.
     */
    public CountDownLatch splashAdLock = null;

    public boolean onConfigurationChangedCalled = false;

    public ExecutorService executor = null;

    public static SplashAdManager getInstance() {
        if (instance == null) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    instance = new SplashAdManager();
                }
            }
        }
        return instance;
    }

    public String getStatusName() {
        return STATUS_NAMES.get(status);
    }

    public boolean isStarted() {
        return status != STATUS_NOT_LOAD;
    }

    public boolean isInProgress() {
        // Covers statuses 1 to 3; not-loaded and finished both count as idle.
        return status == STATUS_PRE_PROCESS
                || status == STATUS_REQUEST
                || status == STATUS_SHOW;
    }

    public void reset() {
        status = STATUS_NOT_LOAD;
        waitingForSplashAd = false;
        // Releasing the latch lets any pending waitForSplashAd task run its work.
        // waitingForSplashAd is cleared first, so that task skips ending the wait timer.
        if (splashAdLock != null) {
            splashAdLock.countDown();
        }
        splashAdLock = null;
    }

    public void setOnConfigurationChangedCalled(boolean onConfigurationChangedCalled) {
        this.onConfigurationChangedCalled = onConfigurationChangedCalled;
    }

    public void setStatus(int status) {
        int oldStatus = this.status;
        this.status = status;

        FastLogUtils.iF(TAG, "setSplashAdStatus, status: " + status + ", oldStatus: " + oldStatus);

        switch (status) {
            case STATUS_NOT_LOAD:
                break;
            case STATUS_PRE_PROCESS:
                StartupTimer.getTimer("SplashAdPreprocess").begin();
                // A new latch is made each time this status is entered.
                splashAdLock = new CountDownLatch(1);
                break;
            case STATUS_REQUEST:
                StartupTimer.getTimer("SplashAdPreprocess").end();
                StartupTimer.getTimer("SplashAdRequest").begin();
                break;
            case STATUS_SHOW:
                StartupTimer.getTimer("SplashAdRequest").end();
                StartupTimer.getTimer("SplashAdShow").begin();
                break;
            case STATUS_FINISH_LOAD:
                if (splashAdLock != null) {
                    splashAdLock.countDown();
                }
                // Ends only the timer of the stage being left: going from PRE_PROCESS to
                // FINISH_LOAD ends "SplashAdPreprocess", and coming from NOT_LOAD ends no timer.
                if (oldStatus == STATUS_PRE_PROCESS) {
                    StartupTimer.getTimer("SplashAdPreprocess").end();
                } else if (oldStatus == STATUS_REQUEST) {
                    StartupTimer.getTimer("SplashAdRequest").end();
                } else if (oldStatus == STATUS_SHOW) {
                    StartupTimer.getTimer("SplashAdShow").end();
                }
                break;
            default:
                FastLogUtils.eF(TAG, "other status");
                break;
        }
    }

    public void waitForSplashAd(final Runnable runnable) {
        // 启屏广告还没开始或者加载完毕，不用等待
        final CountDownLatch lock = splashAdLock;
        // The latch is copied to a local, so the task below waits on this latch even if a later
        // status change replaces the field.
        if (lock == null || status == STATUS_NOT_LOAD || status == STATUS_FINISH_LOAD) {
            FastLogUtils.iF(TAG, "not load splash ad or load finish");
            // On the main thread the runnable runs before this method returns; from any other
            // thread it is posted instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                ThreadUtils.runOnUiThread(runnable);
            }
            return;
        }

        FastLogUtils.iF(TAG, "waitSplashAd begin");

        waitingForSplashAd = true;

        StartupTimer.getTimer("WaitForSplashAd").begin();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (lock == null) {
                    FastLogUtils.iF(TAG, "waitSplashAd end, splashAdLock null");
                    return;
                }

                try {
                    // Blocks a pool thread, not the caller, until FINISH_LOAD or reset counts the
                    // latch down.
                    lock.await();
                } catch (InterruptedException e) {
                    // 被中断时同样结束等待
                } finally {
                    FastLogUtils.iF(TAG, "waitSplashAd end");

                    // The wait timer is ended only if reset has not already cleared the flag.
                    if (waitingForSplashAd) {
                        StartupTimer.getTimer("WaitForSplashAd").end();
                        waitingForSplashAd = false;
                    }
                    // Posted from finally, so an interrupted wait still delivers the runnable to
                    // the UI thread.
                    ThreadUtils.runOnUiThread(runnable);
                }
            }
        };

        if (executor == null) {
            // The executor is fetched on the first wait and reused afterwards.
            executor = ExecutorHolder.getExecutor();
        }
        executor.execute(task);
    }
}
