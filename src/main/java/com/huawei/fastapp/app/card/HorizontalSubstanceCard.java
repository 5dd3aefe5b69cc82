/*
 * Declares a card that adds only its tag to VideoNormalHorizonCard and otherwise behaves exactly
 * as that card.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;

public class HorizontalSubstanceCard extends VideoNormalHorizonCard {
    public static final String TAG = "HorizontalSubstanceCard";

    public HorizontalSubstanceCard(Context paramContext) {
        super(paramContext);
    }
}
