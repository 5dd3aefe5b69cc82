// Stand-in for the Poly cashier SDK's StatisticsUtil (outside code): the cashier's statistics server is not here,
// so events are only logged.
package com.baidu.poly.statistics;

import android.util.Log;

public final class StatisticsUtil {
    private static final String TAG = "PolyStatistics";

    private StatisticsUtil() {
    }

    public static void event(StatisticsData data) {
        if (data != null) {
            Log.i(TAG, "event " + data.getId() + " " + data.getContent());
        }
    }
}
