package com.huawei.fastapp;

import android.content.SharedPreferences;

/**
 * PreferenceMigration
 */
public interface PreferenceMigration {

    /**
     * should do data migration
     *
     * @param appProperty spPreferences
     *
     * @return boolean result.
     */
    boolean shouldMigrate(SharedPreferences appProperty);

    /**
     * data migration
     */
    void migrate();
}
