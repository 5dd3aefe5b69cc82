/*
 * Keeps a small, fixed set of scheduled executors and hands them out one at a time in turn through
 * nextExecutor. The array lives in an AtomicReference. The empty sentinel means "not running", so
 * start and shutdown switch between the sentinel and a live array by compare-and-set, and only one
 * caller wins each switch. While no array is live, callers get an executor that is already shut
 * down.
 */
package com.huawei.fastapp;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A pool of scheduled executor threads.
 *
 */
public final class ScheduledExecutorPool implements LifecycleScheduler {
    /**
     * Compared by identity, not length, to mean "not started or shut down"; it is never filled.
     */
    public static final ScheduledExecutorService[] EMPTY_SERVICES =
        new ScheduledExecutorService[0];

    /**
     * Created with zero core threads and shut down at once in the static block below. nextExecutor
     * returns it while the pool is empty, so scheduled work is rejected instead of run.
     */
    public static final ScheduledExecutorService SHUTDOWN_EXECUTOR =
        Executors.newScheduledThreadPool(0);

    static {
        SHUTDOWN_EXECUTOR.shutdown();
    }

    /**
     * Declared after EMPTY_SERVICES, so the services initializer and the compare-and-set in
     * start() see the sentinel rather than null when this constructor runs.
     */
    public static final ScheduledExecutorPool INSTANCE =
        new ScheduledExecutorPool();

    public static int nextIndex;

    public final AtomicReference<ScheduledExecutorService[]> services
        = new AtomicReference<ScheduledExecutorService[]>(EMPTY_SERVICES);

    public ScheduledExecutorPool() {
        start();
    }

    /**
     * Get next scheduled executor in a round-robin fashion.
     *
     * @return scheduled executor
     */
    public static ScheduledExecutorService nextExecutor() {
        ScheduledExecutorService[] currentDelegates = INSTANCE.services.get();

        if (currentDelegates == EMPTY_SERVICES) {
            return SHUTDOWN_EXECUTOR;
        }

        // Round robin: the cursor advances and then wraps. With three executors and the cursor at
        // 0, successive calls return indexes 1, 2, 0, 1.
        int nextIndexIns = nextIndex + 1;
        if (nextIndexIns >= currentDelegates.length) {
            nextIndexIns = 0;
        }
        nextIndex = nextIndexIns;
        return currentDelegates[nextIndexIns];
    }

    @Override
    public void shutdown() {
        // Only the caller whose compare-and-set succeeds gets the live array. Concurrent or later
        // callers see the sentinel and return, so each executor is shut down once.
        ScheduledExecutorService[] currentDelegates;
        do {
            currentDelegates = services.get();
            if (currentDelegates == EMPTY_SERVICES) {
                return;
            }
        } while (!services.compareAndSet(
            currentDelegates,
            EMPTY_SERVICES));

        for (ScheduledExecutorService executorIns : currentDelegates) {
            ThreadPoolUtils.prepareForShutdown(executorIns);
            executorIns.shutdownNow();
        }
    }

    @Override
    public void start() {
        // Sizes the pool from the CPU count: 1 to 4 stay as is, larger counts are halved, then
        // capped at 8. For example 6 becomes 3, 16 becomes 8, and 32 becomes 16 and then 8.
        int processors = Runtime.getRuntime().availableProcessors();
        if (processors > 4) {
            processors /= 2;
        }
        if (processors > 8) {
            processors = 8;
        }
        ScheduledExecutorService[] newDelegates = new ScheduledExecutorService[processors];
        int index = 0;
        for (int i = 0; i < processors; i++) {
            ScheduledExecutorService executor = ExecutorFactory.newScheduledExecutor();
            newDelegates[i] = executor;
        }

        // Succeeds only from the sentinel. A second start while running loses here, and the
        // executors it just built are shut down below.
        boolean swapped = services.compareAndSet(
            EMPTY_SERVICES,
            newDelegates);

        if (swapped) {
            for (index = 0; index < processors; index++) {
                ScheduledExecutorService executorIns = newDelegates[index];
                // Configures only executors not already configured that are
                // ScheduledThreadPoolExecutor instances.
                if (!ThreadPoolUtils.isConfigured(executorIns)
                    && executorIns instanceof ScheduledThreadPoolExecutor) {
                    ScheduledThreadPoolExecutor stpe = (ScheduledThreadPoolExecutor) executorIns;
                    ThreadPoolUtils.configure(stpe);
                }
            }
        } else {
            for (index = 0; index < processors; index++) {
                newDelegates[index].shutdownNow();
            }
        }
    }
}
