/*
 * A NormalHorizonCard whose page size is fixed at three items.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;

/**
 *  Horizontal application list card
 *
 */
public class HorizontalApplistCard extends NormalHorizonCard {
    public static final String TAG = "HorizontalApplistCard";
    /**
     * Returned by getItemsPerPage, whatever the screen or font size.
     */
    public static final int DEFAULT_ITEM_COUNT = 3;

    public HorizontalApplistCard(Context context) {
        super(context);
    }

    @Override
    public int getItemsPerPage() {
        return DEFAULT_ITEM_COUNT;
    }
}
