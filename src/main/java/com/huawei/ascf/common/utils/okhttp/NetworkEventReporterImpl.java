package com.huawei.ascf.common.utils.okhttp;

import android.os.SystemClock;

/**
 * The clock the network timings are read from (as the devtools network reporter keeps it).
 */
public final class NetworkEventReporterImpl {
    private NetworkEventReporterImpl() {
    }

    /**
     * Milliseconds since boot, the base of every CDP timing.
     *
     * @return now in ms
     */
    public static long stethoNow() {
        return SystemClock.elapsedRealtime();
    }
}
