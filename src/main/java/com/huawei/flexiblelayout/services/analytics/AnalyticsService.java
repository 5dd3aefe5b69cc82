package com.huawei.flexiblelayout.services.analytics;

/**
 * Receives the engine's analytics events; registered on FLEngine.
 */
public interface AnalyticsService {
    void report(Event event);
}
