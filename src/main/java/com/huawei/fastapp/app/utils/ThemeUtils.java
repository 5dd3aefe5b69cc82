package com.huawei.fastapp.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Colour and theme helpers of the store card pages: colours by resource id, whether a view is shown in the
 * dark (night) theme, and whether the page colours the status and navigation bars itself.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static boolean isDarkTheme(View view) {
        if (view == null) {
            return false;
        }
        int nightMode = view.getContext().getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void applyBackground(View view, int colorResId) {
        if (view != null) {
            view.setBackgroundColor(getColor(view.getContext(), colorResId));
        }
    }

    /**
     * The page sets its own bar colours, with dark or light status bar icons, only where the system can
     * draw light status bar icons (Android 6.0 and later).
     */
    public static boolean isNewStatusBarStyle(Activity activity) {
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
