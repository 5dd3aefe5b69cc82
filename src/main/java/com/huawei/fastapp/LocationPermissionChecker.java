package com.huawei.fastapp;

import android.content.Context;

import java.util.List;

/**
 * The location checks of an applet's chooseLocation (ChooseLocationHelper): the engine's location guide
 * helper under the names that flow uses.
 */
public class LocationPermissionChecker extends LocationGuideHelper {
    /**
     * Whether to prompt for the location switch: it is off, and the user has not said never again.
     */
    public boolean shouldGuideSwitch(Context context) {
        return shouldShowGuide(context);
    }

    /**
     * Whether every one of the permissions is denied for good, so that only the app's settings can
     * grant them (and the user has not said never again).
     */
    public boolean isAllDenied(Context context, List<String> permissions) {
        return shouldShowPermissionGuide(context, permissions);
    }
}
