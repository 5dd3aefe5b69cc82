/*
 * Dialog style used when no other is available: every getter returns 0 or null, as in the base
 * class. The button background getter is inherited.
 */
package com.huawei.appgallery.ui.dialog.impl;

import com.huawei.appgallery.ui.dialog.api.IDialogConfig;

import java.util.Map;

/**
 * 默认Dialog样式
 *
 */
public class DefaultDialogConfig extends IDialogConfig {
    @Override
    public int getThemeId() {
        return 0;
    }

    @Override
    public Map<Integer, Integer> getBtnSpecialTextMap() {
        return null;
    }

    @Override
    public int getBtnTextColorResId() {
        return 0;
    }
}
