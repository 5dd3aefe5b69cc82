/*
 * Base for tasks that, once DELAY_MS has passed since their start time, collect exposure details
 * for the visible part of a position range and hand them to the exposure manager. Subclasses
 * supply the start time, a first/last position pair, the view at each position, an exposure type
 * and the detail list for a range. Scheduling uses one lazily created, process-wide pool of 8
 * threads whose idle threads, core ones included, end after 10 seconds.
 */
package com.huawei.fastapp;

import android.view.View;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ExposureTask extends TimerTask {
    public static final String TAG = "AbsExposureTask";
    public static final int STATE_NONE = 0;
    public static final int STATE_VISIBLE = 1;
    public static final int DELAY_MS = 995;
    public static final int POOL_SIZE = 8;
    public static final long KEEP_ALIVE_SECONDS = 10L;
    public static final Object EXECUTOR_LOCK = new Object();
    public static ScheduledExecutorService executor;

    public static class ExposureThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCount;

        public ExposureThreadFactory() {
            threadCount = new AtomicInteger();
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "Exposure thread #" + threadCount.getAndIncrement());
        }
    }

    /**
     * Creating the pool under EXECUTOR_LOCK means concurrent first callers share one instance.
     */
    public static ScheduledExecutorService getExecutor() {
        synchronized (EXECUTOR_LOCK) {
            if (executor == null) {
                ScheduledThreadPoolExecutor threadPoolExecutor = new
                    ScheduledThreadPoolExecutor(POOL_SIZE, new ExposureThreadFactory());
                threadPoolExecutor.setKeepAliveTime(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                threadPoolExecutor.allowCoreThreadTimeOut(true);
                executor = threadPoolExecutor;
            }
        }

        return executor;
    }

    public boolean isDelayElapsed() {
        // Example: start at t=1000 and run at t=1995 gives 1995-1000-995 = 0, which counts as
        // elapsed. At t=1994 the result is -1, and run does nothing.
        long delaySubStamp = (System.currentTimeMillis() - this.getStartTime()) - DELAY_MS;

        return delaySubStamp >= 0L;
    }

    public boolean canExpandRange() {
        return true;
    }

    public boolean isViewVisible(int position) {
        return ExposureUtils.isViewVisibleEnough(this.getViewAt(position));
    }

    public ScheduledFuture scheduleDelayed() {
        return getExecutor().schedule(this, DELAY_MS, TimeUnit.MILLISECONDS);
    }

    @Deprecated
    public void scheduleOnTimer(Timer timer) {
        scheduleDelayed();
    }

    public ScheduledFuture scheduleNow() {
        return getExecutor().schedule(this, 0L, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        if (isDelayElapsed()) {
            int[] positions = getPositions();
            // Needs both a first and a last position; a negative value in either means there is no
            // range to report.
            if (positions.length <= 1) {
                AppLogger.warn("AbsExposureTask", "positions is too short, length: " + positions.length);
                return;
            }

            int firstPosition = positions[0];
            int lastPosition = positions[1];
            if (firstPosition < 0 || lastPosition < 0) {
                return;
            }

            // A single-item range whose item is not visible enough produces no exposure.
            if (firstPosition == lastPosition && !isViewVisible(firstPosition)) {
                return;
            }

            // Hidden edge items are trimmed; for example, positions 3..7 with item 3 hidden become
            // 4..7.
            if (!isViewVisible(firstPosition)) {
                ++firstPosition;
            }

            if (!isViewVisible(lastPosition)) {
                --lastPosition;
                // With canExpandRange returning true (the default), the trimmed range is reported.
                // A subclass returning false gets a report only when the new last item is visible.
                if (this.canExpandRange() || this.isViewVisible(lastPosition)) {
                    List<ExposureDetail> list = this.getExposureDetails(firstPosition, lastPosition);
                    if (!ListUtils3.isNullOrEmpty(list)) {
                        ExposureUtils.getExposureManager().addExposures(this.getExposureType(), list);
                    }
                    return;
                }

            } else {
                List<ExposureDetail> list = this.getExposureDetails(firstPosition, lastPosition);
                if (!ListUtils3.isNullOrEmpty(list)) {
                    ExposureUtils.getExposureManager().addExposures(this.getExposureType(), list);
                }

            }
        }
    }

    public abstract View getViewAt(int position);

    public abstract int[] getPositions();

    public abstract long getStartTime();

    public abstract int getExposureType();

    public abstract List<ExposureDetail> getExposureDetails(int firstPosition, int lastPosition);
}
