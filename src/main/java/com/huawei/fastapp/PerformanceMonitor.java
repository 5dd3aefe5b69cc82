package com.huawei.fastapp;

/**
 * The start-up tracer under the name the Application's base class uses.
 */
public final class PerformanceMonitor {
    private PerformanceMonitor() {
    }

    public static PerformanceTracer getInstance() {
        return PerformanceTracer.getInstance();
    }
}
