/*
 * Stores one boolean per account in a private SharedPreferences file, keyed by the union ID of the
 * account passed to setAuthAccount. Call setAuthAccount before reading or writing. With no account
 * the key is the empty string, which putFlag refuses to store, so isAntiAddictionEnabled then
 * returns false.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.support.account.result.AuthAccount;

public class AntiAddictionManager {
    public static final AntiAddictionManager INSTANCE = new AntiAddictionManager();
    public static final String PREFS_NAME = "game_processor_anti_addiction";
    public AuthAccount mAuthAccount;

    public static synchronized AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null context returns false even when defValue is true, so the default applies only once
     * preferences exist.
     */
    public boolean getFlag(Context context, String key, boolean defValue) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(key, defValue);
    }

    public final String getUnionId() {
        AuthAccount authAccount = mAuthAccount;
        return authAccount != null ? authAccount.getUnionId() : "";
    }

    public boolean isAntiAddictionEnabled(Context context) {
        return getFlag(context, getUnionId(), false);
    }

    public final void putFlag(Context context, String key, boolean value) {
        SharedPreferences preferences = getPreferences(context);
        // A null or empty key, as when no account is set, is dropped without writing anything.
        if (preferences == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        if (edit != null) {
            // apply() persists in the background, but the in-memory preferences change at once, so
            // a following getFlag already sees the value.
            edit.putBoolean(key, value).apply();
        }
    }

    public void setAntiAddictionEnabled(Context context, boolean enabled) {
        putFlag(context, getUnionId(), enabled);
    }

    public void setAuthAccount(AuthAccount authAccount) {
        mAuthAccount = authAccount;
    }
}
