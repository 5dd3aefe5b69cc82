package com.huawei.fastapp;

import android.content.Context;

/**
 * Records that a game was used, with its category, for the host's usage list. The host hands one in
 * through AppEnvironment.setUsageRecorder; none is set, the record is skipped (GesOperReportImpl).
 */
public interface UsageRecorder {
    void record(Context context, String category);
}
