/*
 * Sends the same values twice, first as a maintenance event and then as an operation event, each
 * under its own event ID and with a freshly built report config.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Reports a game's opening as one maintenance and one operation BI event.
 */
public class GameOpenBiReporter {
    private static final String MAINTAIN_ID_GAME_OPEN = "2470100101";

    private static final String OPERATION_ID_GAME_OPEN = "1520100101";

    public static void report(Context context, LinkedHashMap<String, String> values) {
        HiAnalyticsReporter.onMaintainEvent(context, BiReportHelper.createConfig(), MAINTAIN_ID_GAME_OPEN, values);
        HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(), OPERATION_ID_GAME_OPEN, values);
    }
}
