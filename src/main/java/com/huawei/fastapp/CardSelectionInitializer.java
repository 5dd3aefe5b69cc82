package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Runs before the widget-card choice (WidgetUtil.showSelectCardDialog) opens.
 */
public class CardSelectionInitializer {
    public static final String TAG = "CardSelectionInitializer";

    public void init() {
        FastLogUtils.iF(TAG, "widget card selection opens");
    }
}
