// Stand-in for the HMS Awareness kit's barrier status, as the service's intent carries it
// (extras "barrier_label" and "present_status": 0 false, 1 true, 2 unknown).
package com.huawei.hms.kit.awareness.barrier;

import android.content.Intent;

public final class BarrierStatus {
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int UNKNOWN = 2;

    private static final String EXTRA_BARRIER_LABEL = "barrier_label";
    private static final String EXTRA_PRESENT_STATUS = "present_status";

    private final String barrierLabel;
    private final int presentStatus;

    public BarrierStatus(String barrierLabel, int presentStatus) {
        this.barrierLabel = barrierLabel;
        this.presentStatus = presentStatus;
    }

    public static BarrierStatus extract(Intent intent) {
        return new BarrierStatus(intent.getStringExtra(EXTRA_BARRIER_LABEL),
                intent.getIntExtra(EXTRA_PRESENT_STATUS, UNKNOWN));
    }

    public String getBarrierLabel() {
        return barrierLabel;
    }

    public int getPresentStatus() {
        return presentStatus;
    }
}
