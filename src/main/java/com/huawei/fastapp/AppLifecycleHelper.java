package com.huawei.fastapp;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.IntentUtils;

/**
 * The loader activity's window set-up around its creation: the system no-title theme (as
 * BaseFastAppActivity.initTheme picks it), whether dark mode is followed, and whether a page's
 * own window background fills the window.
 */
public final class AppLifecycleHelper {
    private AppLifecycleHelper() {
    }

    private static volatile int preparedTheme;

    public static void applyTheme(Activity activity) {
        if (activity == null) {
            return;
        }
        int theme = resolveTheme();
        if (theme != 0) {
            activity.setTheme(theme);
        }
    }

    /**
     * Resolves the quick app's window theme ahead of a foreign activity (such as a kit's camera screen)
     * that is created inside the quick app's process; attach then gives that activity the theme.
     */
    public static void prepare() {
        preparedTheme = resolveTheme();
    }

    public static void attach(Activity activity) {
        if (activity != null && preparedTheme != 0) {
            activity.setTheme(preparedTheme);
        }
    }

    private static int resolveTheme() {
        int theme = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        if (theme == 0) {
            theme = R.style.Theme_AppCompat_DayNight_NoActionBar;
        }
        return theme;
    }

    /**
     * The app market is not installed: noted before the menu installs it.
     */
    public static void onAppMarketMissing(Activity activity) {
        FastLogUtils.iF("AppLifecycleHelper", "app market missing, install it");
    }

    public static boolean isDarkModeSupported() {
        return IntentUtils.isEmuiDarkModeSupported();
    }

    /**
     * A page that names its own window background draws the whole window; otherwise the loader's
     * plain background applies.
     */
    public static boolean isFullScreen(Activity activity, String windowBackground) {
        return activity != null && !TextUtils.isEmpty(windowBackground);
    }
}
