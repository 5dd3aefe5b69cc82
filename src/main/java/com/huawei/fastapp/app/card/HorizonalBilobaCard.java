/*
 * Adds only a TAG constant; all behavior comes from NormalHorizonCard.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;

public class HorizonalBilobaCard extends NormalHorizonCard {
    public static final String TAG = "HorizonalBilobaCard";

    public HorizonalBilobaCard(Context context) {
        super(context);
    }
}
