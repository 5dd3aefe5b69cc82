/*
 * Collects exposure records for the visible range of a list-like page and hands them to
 * ExposureManager under the page's id. Subclasses supply the range, the views and the records. run
 * trims invisible edge positions, and does nothing within 995 ms of the last exposure. Tasks run
 * on one shared, lazily created scheduled pool rather than on a Timer.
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

public abstract class ExposureTask2 extends TimerTask {

    public static final int IMMEDIATE =  0;
    public static final int DELAYED = 1;
    public static final int DELAY_MS = 995;
    public static final int POOL_SIZE = 8;
    public static final long KEEP_ALIVE_SECONDS = 10L;
    public static final String TAG = "AbsExposureTask";
    public static final Object LOCK = new Object();

    /**
     * Shared by all tasks; created on the first getExecutor call, under LOCK.
     */
    public static ScheduledExecutorService executor;

    public abstract long getLastExposureTime();

    public abstract int getPageId();

    public abstract int[] getPositions();

    public abstract List<ExposureDetail> queryExposures(int firstIndex, int lastIndex);

    public abstract View getViewAt(int visibleIndex);

    public boolean isEnabled() {
        return true;
    }

    public boolean isReady() {
        // True once at least 995 ms have passed since the last exposure; for example, 1000 ms
        // elapsed leaves 5, so the task is ready.
        return System.currentTimeMillis() - getLastExposureTime() - DELAY_MS >= 0;
    }

    public boolean isPositionVisible(int index) {
        return ExposureManager.isVisible(getViewAt(index));
    }

    public ScheduledFuture scheduleDelayed() {
        return getExecutor().schedule(this, DELAY_MS, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture scheduleNow() {
        return getExecutor().schedule(this, IMMEDIATE, TimeUnit.MILLISECONDS);
    }

    /**
     * Ignores the given timer and schedules on the shared pool with the usual delay.
     */
    @Deprecated
    public void scheduleOn(Timer timer) {
        scheduleDelayed();
    }

    public static ScheduledExecutorService getExecutor() {
        synchronized (LOCK) {
            if (executor == null) {
                ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(POOL_SIZE, new ExposureThreadFactory());
                pool.setKeepAliveTime(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                // Because core threads may time out, the pool drops to zero threads after 10 idle
                // seconds.
                pool.allowCoreThreadTimeOut(true);
                executor = pool;
            }
        }

        return executor;
    }

    @Override
    public void run() {
        if (!isReady()) {
            return;
        }

        int[] positions = getPositions();
        // positions holds the first and last visible index; fewer than two entries cannot describe
        // a range.
        if (positions.length <= 1) {
            AppLogger.error(TAG, "positions is too short, length: " + positions.length);
            return;
        }

        int first = positions[0];
        int last = positions[1];

        if (first < 0 || last < 0) {
            return;
        }

        if (first == last && !isPositionVisible(first)) {
            return;
        }

        // Edge items that are hidden are dropped. For positions {3, 7} with views 3 and 7 hidden,
        // records for 4 through 6 are queried.
        if (!isPositionVisible(first)) {
            first += 1;
        }

        if (!isPositionVisible(last)) {
            last--;
            // When the task is disabled and the trimmed last item is also hidden, nothing is
            // reported.
            if (!isEnabled() && !isPositionVisible(last)) {
                return;
            }
        }

        List<ExposureDetail> exposures = queryExposures(first, last);

        if (ListUtils2.isEmpty(exposures)) {
            return;
        }

        ExposureManager.getInstance().addExposures(getPageId(), exposures);
    }

    public static class ExposureThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCounter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            // Numbers threads from 0 so each pool thread gets a distinct name.
            return new Thread(runnable, "Exposure thread #" + threadCounter.getAndIncrement());
        }
    }
}
