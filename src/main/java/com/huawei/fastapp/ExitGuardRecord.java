package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * What the exit guard remembers across starts: when its dialog was last shown and whether the user
 * cancelled it the last time (then only the x days of the whitelist count, see ExitGuardManager).
 */
public final class ExitGuardRecord {
    private static final String PREFS_NAME = "exit_guard_record";

    private static final String KEY_LAST_SHOW_TIME = "last_show_time";

    private static final String KEY_NO_PERMISSION = "no_permission";

    private ExitGuardRecord() {
    }

    private static SharedPreferences getPreferences() {
        return ApplicationWrapper.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when the dialog was never shown.
     */
    public static long getLastShowTime() {
        return getPreferences().getLong(KEY_LAST_SHOW_TIME, 0L);
    }

    public static void saveShowTime() {
        getPreferences().edit().putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis()).apply();
    }

    public static boolean isNoPermission() {
        return getPreferences().getBoolean(KEY_NO_PERMISSION, false);
    }

    public static void setNoPermission(boolean noPermission) {
        getPreferences().edit().putBoolean(KEY_NO_PERMISSION, noPermission).apply();
    }
}
