/*
 * A migration step that reports it is needed whenever the current user session has push enabled.
 * migrate performs no work.
 */
package com.huawei.fastapp;

import android.content.SharedPreferences;

import com.huawei.appgallery.foundation.account.bean.UserSession;

/**
 * User Push Preference Setting Migration
 */
public class UserPushPreference implements PreferenceMigration {

    @Override
    public boolean shouldMigrate(SharedPreferences sp) {
        if (UserSession.getInstance().isUserPushOpen()) {
            return true;
        }
        return false;
    }

    @Override
    public void migrate() {

    }
}
