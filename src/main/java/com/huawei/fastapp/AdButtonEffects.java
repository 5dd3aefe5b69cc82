/*
 * Makes an ad button flash and stop. flashBackground hands the view's cumulative alpha, computed
 * from a starting value of 1.0, to setBackgroundColorFlash, and resetAdButton stops the flash.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.ad.AdButtonView;

public class AdButtonEffects {

    private static final String TAG = "CheatingDetection";


    public static void flashBackground(AdButtonView mAdButtonView) {

        float oldAlpha = ComponentValidControlUtils.getCumulativeAlpha(mAdButtonView, 1.0F);

        mAdButtonView.setBackgroundColorFlash(oldAlpha);
    }

    public static void resetAdButton(final AdButtonView mAdButtonView) {

        mAdButtonView.stopFlash();
    }
}
