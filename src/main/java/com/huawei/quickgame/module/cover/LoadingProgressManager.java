/*
 * Keeps one app-wide loading progress value and animates the shown value toward it on the main
 * thread. setProgressWithAnimation raises the target realProgress. When the display is idle, it
 * also posts a runnable that steps currentDisplayProgress up every 20 ms with a growing step,
 * notifying each listener per step. Targets at or below the current one are ignored, so the stage
 * constants need not be passed in ascending order. reset stops the animation and reports 0, and
 * the finish callback runs on each update that reaches MAX_PROGRESS.
 */
package com.huawei.quickgame.module.cover;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoadingProgressManager {
    public static final int INIT_RUNTIME = 80;

    public static final int GAME_CREATED = 95;

    public static final int RENDER_START = 65;

    public static final int ON_VIEW_CREATED = 75;

    public static final int SYNC_GAME_DATA_FINISH = 75;

    public static final int DOWNLOAD_FINISH_PROCESS = 50;

    public static final int LOAD_GAME_PAGE = 75;

    public static final int LOAD_FINISH_SUCCESS = 60;

    public static final int MAX_PROGRESS = 99;


    public interface OnProgressChangeListener {
        void onProgressUpdate(int progress);
    }

    private Runnable onProcessFinishListener;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile LoadingProgressManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<OnProgressChangeListener> listeners = new CopyOnWriteArrayList<>();

    private int realProgress = 0;

    private int currentDisplayProgress = 0;

    private int delta = 1;

    private static final int INCREASE_INTERVAL_MILLS = 20;

    private static final int START_DELTA = 1;

    /**
     * The step grows by one each tick. Going from 0 to 50 shows 1, 3, 6, 10, 15, 21, 28, 36, 45;
     * the next value, 55, overshoots, so the display lands on 50 and the step resets.
     */
    private final Runnable increaseProcessRunnable =
        new Runnable() {
            @Override
            public void run() {
                int next = currentDisplayProgress + delta++;
                if (next <= realProgress) {
                    updateInternalProgress(next);
                    // 继续下一帧，保持 delta 逐渐增长
                    mainHandler.postDelayed(this, INCREASE_INTERVAL_MILLS);
                } else {
                    // 到达目标进度，重置 delta
                    delta = START_DELTA;
                    updateInternalProgress(realProgress);
                }
            }
        };

    private LoadingProgressManager() {
    }

    public static LoadingProgressManager getInstance() {
        if (instance == null) {
            synchronized (LoadingProgressManager.class) {
                if (instance == null) {
                    instance = new LoadingProgressManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lets callers on any thread change progress while every state change happens on the main
     * thread.
     */
    private void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    // 仅在主线程调用
    private void updateInternalProgress(int progress) {
        currentDisplayProgress = progress;
        for (OnProgressChangeListener listener : listeners) {
            listener.onProgressUpdate(currentDisplayProgress);
        }
        // Runs once for each update at or above MAX_PROGRESS, not just the first.
        if (currentDisplayProgress >= LoadingProgressManager.MAX_PROGRESS && onProcessFinishListener != null) {
            onProcessFinishListener.run();
        }
    }

    /**
     * Null and already registered listeners are ignored; the copy-on-write list lets a listener
     * remove itself during a callback without breaking the loop.
     */
    public void addProgressChangeListener(OnProgressChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeProgressChangeListener(OnProgressChangeListener listener) {
        listeners.remove(listener);
    }

    public void reset() {
        runOnMainThread(
            () -> {
                // 关键：必须清理任务，否则旧的 Runnable 会覆盖新值
                mainHandler.removeCallbacks(increaseProcessRunnable);
                realProgress = 0;
                currentDisplayProgress = 0;
                delta = START_DELTA;
                // 立即通知监听者为 0，不走动画
                updateInternalProgress(0);
            });
    }

    public void setOnProcessFinishListener(Runnable onProcessFinishListener) {
        this.onProcessFinishListener = onProcessFinishListener;
    }

    public void setProgressWithAnimation(int targetProgress) {
        runOnMainThread(
            () -> {
                int previousProgress = realProgress;
                // 如果新进度比当前记录的最高进度还要高，则接受
                if (targetProgress > previousProgress) {
                    realProgress = targetProgress;
                }
                // If the animation is still running toward the old target, the running runnable
                // reads the new realProgress on its next tick, so it is not posted again.
                if (currentDisplayProgress == previousProgress) {
                    // 当前进度已达旧目标，动画处于空闲状态，先移除残留任务
                    mainHandler.removeCallbacks(increaseProcessRunnable);
                    // 重启动画
                    mainHandler.post(increaseProcessRunnable);
                }
            });
    }
}
