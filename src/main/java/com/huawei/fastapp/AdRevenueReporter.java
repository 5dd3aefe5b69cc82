/*
 * Declares one callback that reports ad revenue for a channel and an ad unit.
 */
package com.huawei.fastapp;

import android.content.Context;

public interface AdRevenueReporter {
    void reportAdRevenueChannel(Context context, String channel, String unit, String currency, String valueMicros, String precision);
}
