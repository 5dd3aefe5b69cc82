package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.core.FastSDKInstance;

/**
 * Whether the running page styles its own menu bar button (a "menuBarStyle" in its display
 * config); such a button is laid out with the font scale, so the loader recreates the page when the
 * font scale changes.
 */
public final class ButtonStyleUtils {
    private ButtonStyleUtils() {
    }

    public static boolean isCustomStyle(FastSDKInstance instance) {
        if (instance == null || instance.getDisplay() == null) {
            return false;
        }
        return !TextUtils.isEmpty(instance.getDisplay().getMenuBarStyle());
    }
}
