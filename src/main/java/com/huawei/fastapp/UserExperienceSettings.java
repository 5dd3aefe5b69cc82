package com.huawei.fastapp;

import android.content.Context;

/**
 * The user experience plan switch of UserExperienceSwitchActivity, kept as the string "true" or "false" under
 * the key the agreement dialogs use (SettingsCache.KEY_USER_EXPERIENCE); on until the user turns it off, as the
 * agreement dialog presets it.
 */
public final class UserExperienceSettings {
    private static final String PREFS_NAME = "user_experience";

    private UserExperienceSettings() {
    }

    public static boolean isSwitchOn(Context context) {
        return "true".equals(new SharedPrefs(PREFS_NAME).getString(SettingsCache.KEY_USER_EXPERIENCE, "true"));
    }

    public static void saveSwitchState(String state) {
        new SharedPrefs(PREFS_NAME).putString(SettingsCache.KEY_USER_EXPERIENCE, state);
        SettingsCache.put(SettingsCache.KEY_USER_EXPERIENCE, state);
    }
}
