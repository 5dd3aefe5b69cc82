// Stand-in for the HMS core call reporter: hands out transaction ids; reports stay on the device (nothing is sent).
package com.huawei.hms.support.hianalytics;

import android.content.Context;

import java.util.UUID;

public final class HiAnalyticsClient {
    private HiAnalyticsClient() {
    }

    /** A new transaction id for a call to the URI. */
    public static String reportEntry(Context context, String uri, int kitSdkVersion) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void reportExit(Context context, String uri, String transactionId, int statusCode, int errorCode,
        int kitSdkVersion) {
    }
}
