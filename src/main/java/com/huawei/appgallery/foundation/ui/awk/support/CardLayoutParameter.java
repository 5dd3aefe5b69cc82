/*
 * Holds a single process-wide card spacing value in a static field. reLayout fills it from a
 * dimension resource, and the getter returns 0 until reLayout or the setter has run.
 */
package com.huawei.appgallery.foundation.ui.awk.support;

import android.content.Context;

import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardResources;

public class CardLayoutParameter {

    private static int cardSpaceDimension;

    /**
     * The dimension is read as a float and then truncated to whole pixels by the int cast, not
     * rounded.
     */
    public static void reLayout(Context context) {
        // dimension resource for the card spacing
        setCardSpaceDimension((int)CardResources.getResources(context).getDimension(1896284626));
    }

    public static void setCardSpaceDimension(int dimension) {
        cardSpaceDimension = dimension;
    }

    public static int getCardSpaceDimension() {
        return cardSpaceDimension;
    }
}
