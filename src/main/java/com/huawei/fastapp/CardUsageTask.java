package com.huawei.fastapp;

import android.content.Context;

/**
 * Records when a stored quick card was last shown, so that the card store trims the least used
 * cards first.
 */
public class CardUsageTask implements Runnable {
    private final Context context;
    private final String cardId;
    private final long timeMillis;

    public CardUsageTask(Context context, String cardId, long timeMillis) {
        this.context = context;
        this.cardId = cardId;
        this.timeMillis = timeMillis;
    }

    @Override
    public void run() {
        if (context == null || cardId == null) {
            return;
        }
        QuickCardDatabase.getInstance(context).updateReadTime(cardId, timeMillis);
    }
}
