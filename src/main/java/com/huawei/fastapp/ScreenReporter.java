package com.huawei.fastapp;

import com.huawei.hianalytics.v2.HiAnalytics;

import java.util.LinkedHashMap;

/**
 * Reports the screen on, off and unlock broadcasts that reach the running quick app, keyed by its
 * package name.
 */
public class ScreenReporter {
    private static final String EVENT_KEY = "screenEvent";

    private static final ScreenReporter INSTANCE = new ScreenReporter();

    public static ScreenReporter getInstance() {
        return INSTANCE;
    }

    public void reportScreenEvent(String packageName, String action) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("packageName", packageName);
        values.put("action", action);
        HiAnalytics.onEvent(EVENT_KEY, values);
    }
}
