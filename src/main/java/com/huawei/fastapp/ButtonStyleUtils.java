package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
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

    /**
     * The in-cell control style (the switch inside its list cell) of the system's EMUI widgets:
     * used where the system has the EMUI theme, else the plain control layout.
     */
    public static boolean isIncellStyle(Context context) {
        return context != null
            && Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null) != 0;
    }

    public static boolean isCustomStyle(FastSDKInstance instance) {
        if (instance == null || instance.getDisplay() == null) {
            return false;
        }
        return !TextUtils.isEmpty(instance.getDisplay().getMenuBarStyle());
    }
}
