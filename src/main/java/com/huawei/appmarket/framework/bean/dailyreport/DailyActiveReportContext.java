/*
 * Process-wide singleton that records whether a daily-active event has been marked, and a pending
 * start source with its start type. markFirstActive lets only the first caller since the last
 * reset through and stores its source, while reset clears every field. The pending source and
 * start type are set together but taken separately: each take returns its value and clears only
 * its own field. Every method synchronizes on the one instance, so the check-and-set in
 * markFirstActive is atomic across threads.
 */
package com.huawei.appmarket.framework.bean.dailyreport;

import com.huawei.appmarket.sdk.log.AppLogger;

public class DailyActiveReportContext {

    public static final String ACTION_START_BY_TYPE = "action_start_by_type";
    public static final String START_TYPE = "start_type";
    public static final String SERVICE_TYPE = "service_type";
    public static final String THIRD_ID = "third_id";
    public static final String USER_AGENT = "user_agent";
    public static final String PAGE_ID = "page_id";

    public static final String DESKTOP = "desktop";
    public static final String PUSH = "push";
    public static final String THIRD_API = "thirdapi";
    public static final String THIRTY_MINUTES = "thirty_minutes";
    public static final String BACKGROUND = "background";
    public static final String FOREGROUND = "foreground";
    public static final String BACK_PRESSED = "back_pressed";
    public static final String STOP_SERVICE = "stop_service";
    public static final String BUOY_HEAD = "buoy_head";
    public static final String BUOY_WEBVIEW = "buoy_webview";

    private static final String TAG = "DailyActiveReportContext";
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static DailyActiveReportContext INSTANCE = new DailyActiveReportContext();

    private boolean active = false;
    private String activeSource = null;

    private String pendingSource = null;
    /**
     * -1 means no pending start type has been set or it has already been taken.
     */
    private int pendingStartType = -1;

    private DailyActiveReportContext() {}

    public static DailyActiveReportContext getInstance() { return INSTANCE; }

    /**
     * Returns true only for the first call after construction or after reset; later calls return
     * false and leave the recorded source unchanged.
     */
    public synchronized boolean markFirstActive(String startType) {
        if (active) {
            return false;
        }
        active = true;
        activeSource = startType;
        AppLogger.printInfo(TAG, "isFirstActive from " + startType);
        return true;
    }

    public synchronized void reset() {
        // The source is captured before clearing so that the log line can still name it.
        String src = activeSource;
        active = false;
        activeSource = null;
        pendingSource = null;
        pendingStartType = -1;
        AppLogger.printInfo(TAG, "resetActive from " + src);
    }

    public synchronized void setPendingSource(String src, int sType) {
        pendingSource = src;
        pendingStartType = sType;
    }

    /**
     * Read-and-clear, so a second call returns null until setPendingSource runs again; the pending
     * start type is not touched.
     */
    public synchronized String takePendingSource() {
        String src = pendingSource;
        pendingSource = null;
        return src;
    }

    public synchronized int takePendingStartType() {
        int sType = pendingStartType;
        pendingStartType = -1;
        return sType;
    }

    /**
     * True when the context is marked active and a non-null pending source is set and not yet
     * taken.
     */
    public synchronized boolean hasPendingActive() {
        return active && pendingSource != null;
    }
}
