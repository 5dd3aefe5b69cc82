package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

/**
 * The location prompts of an applet's chooseLocation: the engine's "turn location on" and "allow location"
 * guide dialogs (LocationGuideHelper), shown over the applet's activity.
 */
public final class LocationGuide {
    private LocationGuide() {
    }

    /**
     * Prompts to turn the location switch on (opens the location settings); nothing when the context is no
     * activity or the prompt is already open.
     */
    public static void showSwitchGuide(Context context) {
        if (context instanceof Activity) {
            show(ChooseLocationHelper.getPermissionChecker().createEnabledGuide((Activity) context));
        }
    }

    /**
     * Prompts to allow location in the app's settings; nothing when the context is no activity or the
     * prompt is already open.
     */
    public static void showPermissionGuide(Context context) {
        if (context instanceof Activity) {
            show(ChooseLocationHelper.getPermissionChecker().createPermissionGuide((Activity) context));
        }
    }

    private static void show(PermissionGuideDialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }
}
