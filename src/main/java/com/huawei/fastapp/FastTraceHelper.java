package com.huawei.fastapp;

public class FastTraceHelper {
    public static final String TAG = "FastTraceUtils";

    public static TraceLogger logger;

    public static void setLogger(TraceLogger logger) {
        FastTraceHelper.logger = logger;
    }

    /**
     * trace a message for TAG.
     */
    public static void trace(String TAG, String message) {
        // Null messages are dropped, and so is every message while no logger has been set.
        if (message == null) {
            return;
        }
        if (logger != null) {
            logger.log(TAG, message);
        }
    }

    /**
     * record a message for TAG: the router's form of trace.
     */
    public static void record(String tag, String message) {
        trace(tag, message);
    }
}
