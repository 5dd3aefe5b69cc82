package com.huawei.fastapp;

import android.content.Context;

/**
 * Records the way into an app's detail page from a card's bottom button (source 2 of
 * CardJumpHelper): a BI event with the detail id and the card's layout.
 */
public class CardNavigator {
    public void recordEntry(Context context, String detailId, String layoutName) {
        BiReporter.reportEvent(context, "cardDetailEntry", detailId + "|" + layoutName);
    }
}
