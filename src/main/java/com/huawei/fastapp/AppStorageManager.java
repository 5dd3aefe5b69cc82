/*
 * Reads and writes string values by key in the app_storage table of a per-package database. Each
 * call builds its own AppStorageDbHelper for quickappPkgName and works on the database it returns,
 * and the class keeps no state besides TAG. getStorageValue returns the stored value or null.
 * setStorageValue deletes the key when the value is null and otherwise inserts or replaces it,
 * returning 1 on success and 0 on failure.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Utility class for managing quick app data storage.
 */
public class AppStorageManager {
    public static final String TAG = "QuickAppDataManager";

    /**
     * get the value for a key.
     *
     * @param quickappPkgName the quickapp package name
     * @param key             the key to get
     * @return the value, null is error.
     */
    @Nullable
    public static String getStorageValue(@NonNull final Context context, @NonNull String quickappPkgName, @NonNull String key) {
        StringBuilder ret = new StringBuilder();
        ret.append("getStorageValue: ");
        ret.append(quickappPkgName);
        ret.append(",");
        ret.append(key);
        AppStorageDbHelper helper = new AppStorageDbHelper(context, quickappPkgName);
        SQLiteDatabase db = helper.getDatabase();
        String value = null;
        Cursor cursor = null;
        // A null database gives null, the same result as a missing key, so callers cannot tell the
        // two apart.
        if (db == null) {
            FastLogUtils.eF(TAG, "getStorageValue: database is null");
            return null;
        }
        try {
            try {
                // Only the value column is selected, and the key is a bound argument rather than
                // part of the SQL text, so any characters in it are matched literally.
                cursor = db.query("app_storage", new String[]{"value"},
                        "key=?", new String[]{key}, null, null, null);
                if (cursor != null) {
                    // Only the first matching row is read; when no row matches, value stays null.
                    if (cursor.moveToNext()) {
                        value = cursor.getString(cursor.getColumnIndex("value"));
                    }
                }
            } catch (Exception e) {
                // A query failure is logged and swallowed, so the method again returns null.
                FastLogUtils.eF(TAG, "getStorageValue: database.query Exception");
            }
        } finally {
            // The cursor is closed in finally, so it is released even when the query or the read
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // The helper is closed only after the cursor, since the cursor reads from its database.
        helper.close();
        StringBuilder retValue = new StringBuilder();
        retValue.append("getStorageValue: value=");
        retValue.append(value);
        return value;
    }

    /**
     * set the value for a key.
     *
     * @param quickappPkgName the quickapp package name
     * @param key             the key to set
     * @param value           the value to give to key, null deletes the key
     * @return 1 is success, 0 is error
     */
    public static int setStorageValue(@NonNull final Context context, @NonNull String quickappPkgName, @NonNull String key, @Nullable String value) {
        StringBuilder ret = new StringBuilder();
        ret.append("setStorageValue: ");
        ret.append(quickappPkgName);
        ret.append(",");
        ret.append(key);
        ret.append("=");
        ret.append(value);
        AppStorageDbHelper helper = new AppStorageDbHelper(context, quickappPkgName);
        SQLiteDatabase db = helper.getDatabase();
        // With no database, the helper is closed and failure is reported as 0.
        if (db == null) {
            FastLogUtils.eF(TAG, "setStorageValue: database is null");
            helper.close();
            return 0;
        }
        // A null value means removal; deleting a key that does not exist is not an error and still
        // returns 1.
        if (value == null) {
            try {
                db.delete("app_storage", "key=?", new String[]{key});
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "database.delete exception");
                return 0;
            } finally {
                // The finally block closes the helper on both the success path and the exception
                // path.
                helper.close();
            }
            return 1;
        }
        SQLiteStatement statement = null;
        try {
            try {
                // The two placeholders fill the table's columns in their declared order; INSERT OR
                // REPLACE overwrites an existing row only when the schema makes key unique, and
                // otherwise adds another row.
                statement = db.compileStatement("INSERT OR REPLACE INTO app_storage VALUES (?,?);");
                statement.clearBindings();
                statement.bindString(1, key);
                statement.bindString(2, value);
                statement.execute();
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "statement execute exception");
                // The finally block below still closes the statement and the helper after this
                // return.
                return 0;
            }
        } finally {
            // statement is still null if compileStatement threw, hence the check.
            if (statement != null) {
                statement.close();
            }
            helper.close();
        }
        return 1;
    }
}
