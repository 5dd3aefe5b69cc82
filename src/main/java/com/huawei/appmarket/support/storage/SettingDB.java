package com.huawei.appmarket.support.storage;

import com.huawei.fastapp.PreferenceKeys;
import com.huawei.fastapp.SecretSharedPreferences;

/**
 * The store's settings preferences (file "settingDB", the name PreferenceKeys gives it), one
 * instance per process like FlagStore.
 */
public final class SettingDB extends SecretSharedPreferences {
    private static SettingDB instance;

    private SettingDB() {
        super(PreferenceKeys.SettingKeys.SETTINGS_DB);
    }

    public static synchronized SettingDB getInstance() {
        if (instance == null) {
            instance = new SettingDB();
        }
        return instance;
    }
}
