package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ui.SafeIntent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The limits on launching a quick app from an outside entry (a desktop shortcut, a game SDK): such
 * a launch is not taken while the entry runs in a small free-form window, and each taken launch is
 * recorded with its entry.
 */
public final class LaunchLimitHelper {
    private static final String TAG = "LaunchLimitHelper";

    private static final Map<String, String> LAST_LAUNCHES = new ConcurrentHashMap<>();

    private LaunchLimitHelper() {
    }

    /**
     * True when the entry activity is shown in a free-form (small) window, which cannot host the
     * quick app's full-screen loader.
     */
    public static boolean isLaunchBlocked(Context context, String source) {
        boolean blocked = context instanceof Activity && ScreenUiHelper.isFreedomMultiWindowMode((Activity) context);
        if (blocked) {
            FastLogUtils.iF(TAG, "launch from " + source + " blocked in a small window");
        }
        return blocked;
    }

    /**
     * The package that a launch intent names ("rpk_load_package"), or null.
     */
    public static String getLaunchPackage(Intent intent) {
        return intent == null ? null : new SafeIntent(intent).getStringExtra("rpk_load_package");
    }

    /**
     * Records the package as the last one launched from this entry.
     */
    public static void reportLaunch(String packageName, String source) {
        if (packageName == null || source == null) {
            return;
        }
        LAST_LAUNCHES.put(source, packageName);
        FastLogUtils.iF(TAG, "launch " + packageName + " from " + source);
    }
}
