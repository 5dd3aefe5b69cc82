/*
 * Keeps horizontal card margins and card spacing in static fields shared by every caller in the
 * process. reLayout refreshes all three from a Context; until it or a setter runs, each getter
 * returns 0.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

public final class CardParameter {
    private static int sHorizontalCardMarginEnd = 0;
    private static int sHorizontalCardMarginStart = 0;
    private static int sHorizontalCardSpace = 0;

    /**
     * Start and end margins come from the screen padding of the given context, but the spacing is
     * read through CardResources, so on a pad device it resolves against that adjusted
     * configuration.
     */
    private static void cardMarginConfig(Context context) {
        Resources cardResources = CardResources.getResources(context);
        setHorizontalCardMarginStart(ScreenUiHelper.getScreenPaddingStart(context));
        setHorizontalCardMarginEnd(ScreenUiHelper.getScreenPaddingEnd(context));
        setHorizontalCardSpace(cardResources.getDimensionPixelSize(1896284504));
    }

    public static int getHorizontalCardMarginEnd() {
        return sHorizontalCardMarginEnd;
    }

    public static int getHorizontalCardMarginStart() {
        return sHorizontalCardMarginStart;
    }

    public static int getHorizontalCardSpace() {
        return sHorizontalCardSpace;
    }

    public static void reLayout(Context context) {
        cardMarginConfig(context);
    }

    public static void setHorizontalCardMarginEnd(int i) {
        sHorizontalCardMarginEnd = i;
    }

    public static void setHorizontalCardMarginStart(int i) {
        sHorizontalCardMarginStart = i;
    }

    public static void setHorizontalCardSpace(int i) {
        sHorizontalCardSpace = i;
    }
}
