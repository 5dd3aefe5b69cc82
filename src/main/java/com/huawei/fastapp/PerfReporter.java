package com.huawei.fastapp;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Reports how long a FinClip applet stayed in the foreground, and why that stay ended, as an operation event.
 */
public final class PerfReporter {
    public static final PerfReporter INSTANCE = new PerfReporter();

    private static final String EVENT_APPLET_DURATION = "finclipAppletDuration";

    private PerfReporter() {
    }

    public void report(Context context, PerfDimens perfDimens, long duration) {
        if (perfDimens == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("appId", perfDimens.getAppId());
        map.put("endReason", perfDimens.getEndReason());
        map.put("duration", String.valueOf(duration));
        OperationBIReporter.reportEvent(EVENT_APPLET_DURATION, map);
    }
}
