package com.huawei.fastapp;

import android.content.Context;

/**
 * The user experience plan switch of UserExperienceSwitchActivity: UserExpSwitch's flag, which the BI report level
 * (FastApplicationBase.getDisplayMode) and the store's BI consent read, kept as the string "true" or "false", also
 * under the key the agreement dialogs use (SettingsCache.KEY_USER_EXPERIENCE); on until the user turns it off.
 */
public final class UserExperienceSettings {
    private UserExperienceSettings() {
    }

    public static boolean isSwitchOn(Context context) {
        return UserExpSwitch.isUserExpSwitchOpened(context);
    }

    public static void saveSwitchState(String state) {
        UserExpSwitch.setSwitchOpenedFlag(state);
        SettingsCache.put(SettingsCache.KEY_USER_EXPERIENCE, state);
    }
}
