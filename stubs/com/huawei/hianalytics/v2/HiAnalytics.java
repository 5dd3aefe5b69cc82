// Stand-in for the analytics SDK: events are kept in memory on this device (no upload service exists here).
package com.huawei.hianalytics.v2;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class HiAnalytics {
    private static volatile boolean initFlag;
    private static volatile String upid;
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private HiAnalytics() {
    }

    static void init() {
        initFlag = true;
    }

    public static boolean getInitFlag() {
        return initFlag;
    }

    public static void setUPID(String userId) {
        upid = userId;
    }

    public static void onEvent(String eventId, LinkedHashMap<String, String> value) {
        onEvent(0, eventId, value);
    }

    public static void onEvent(int type, String eventId, LinkedHashMap<String, String> value) {
        if (initFlag) {
            EVENTS.add(type + ":" + eventId + ":" + value);
        }
    }

    public static void onStreamEvent(int type, String eventId, LinkedHashMap<String, String> value) {
        onEvent(type, eventId, value);
    }

    public static void onPause(Context context) {
        onEvent(0, "$pause:" + context.getClass().getName(), null);
    }

    public static void onResume(Context context) {
        onEvent(0, "$resume:" + context.getClass().getName(), null);
    }

    public static void onPause(String name, LinkedHashMap<String, String> value) {
        onEvent(0, "$pause:" + name, value);
    }

    public static void onResume(String name, LinkedHashMap<String, String> value) {
        onEvent(0, "$resume:" + name, value);
    }

    /** Ends the current batch: the stand-in has nowhere to send it, so it is dropped. */
    public static void onReport() {
        EVENTS.clear();
    }

    /** The events recorded since the last report, as "type:eventId:values". */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
