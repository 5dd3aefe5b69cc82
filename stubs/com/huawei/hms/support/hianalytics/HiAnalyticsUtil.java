// Stand-in for the HMS SDK's analytics helper (outside code): events are kept in memory on the device; nothing is
// sent.
package com.huawei.hms.support.hianalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class HiAnalyticsUtil {
    private static final HiAnalyticsUtil INSTANCE = new HiAnalyticsUtil();

    private final List<String[]> mEvents = new ArrayList<>();

    private HiAnalyticsUtil() {
    }

    public static HiAnalyticsUtil getInstance() {
        return INSTANCE;
    }

    /** The in-memory collector can always take events. */
    public boolean hasError() {
        return false;
    }

    public synchronized void onEvent2(Context context, String key, String value) {
        mEvents.add(new String[] {key, value});
    }
}
