package com.huawei.fastapp;

import android.os.SystemClock;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the steps of the app's start and of its screens (tag and step name), and logs each duration.
 */
public final class PerformanceTracer {
    private static final PerformanceTracer INSTANCE = new PerformanceTracer();

    private final Tracer tracer = new Tracer();

    private PerformanceTracer() {
    }

    public static PerformanceTracer getInstance() {
        return INSTANCE;
    }

    public Tracer getTracer() {
        return tracer;
    }

    /**
     * Start times of the open steps and durations of the finished ones.
     */
    public static final class Tracer {
        private static final String TAG = "PerformanceTracer";

        private final Map<String, Long> started = new LinkedHashMap<>();

        private final Map<String, Long> durations = new LinkedHashMap<>();

        private long appCreatedAt;

        public synchronized void startTrace(String tag, String step) {
            started.put(tag + "#" + step, SystemClock.elapsedRealtime());
        }

        /**
         * Ends a step and logs its duration; a step that was not started is ignored.
         */
        public synchronized void endTrace(String tag, String step) {
            Long begin = started.remove(tag + "#" + step);
            if (begin != null) {
                long duration = SystemClock.elapsedRealtime() - begin;
                durations.put(tag + "#" + step, duration);
                FastLogUtils.iF(TAG, tag + " " + step + " took " + duration + " ms");
            }
        }

        public void begin(String tag, String step) {
            startTrace(tag, step);
        }

        public void end(String tag, String step) {
            endTrace(tag, step);
        }

        public void traceStart(String tag, String step) {
            startTrace(tag, step);
        }

        public void traceEnd(String tag, String step) {
            endTrace(tag, step);
        }

        public synchronized void markAppCreated() {
            appCreatedAt = SystemClock.elapsedRealtime();
        }

        /**
         * Logs the durations recorded so far, with the time since the Application was created.
         */
        public synchronized void report() {
            long sinceCreated = appCreatedAt == 0 ? -1 : SystemClock.elapsedRealtime() - appCreatedAt;
            FastLogUtils.iF(TAG, "since app created " + sinceCreated + " ms, steps " + durations);
        }
    }
}
