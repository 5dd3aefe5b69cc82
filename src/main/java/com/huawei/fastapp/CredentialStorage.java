/*
 * Thin static wrappers over one SharedPreferences file: every read, write and removal opens it by
 * the same name in private mode, so all keys share that one file.
 */
package com.huawei.fastapp;

import android.content.Context;

/**
 * Where CredentialManager keeps the issued credential between runs: the app's private
 * "ucs_credential" preferences.
 */
public final class CredentialStorage {
    private static final String PREFS_NAME = "ucs_credential";

    private CredentialStorage() {
    }

    public static String getString(String key, String defValue, Context context) {
        // Returns defValue when the key has never been stored or has been removed.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        // apply() updates memory at once and writes to disk asynchronously, so an immediate
        // getString sees the new value before the file is written.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void remove(String key, Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
