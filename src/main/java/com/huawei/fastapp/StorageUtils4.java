/*
 * Closes streams quietly and reads and writes string preferences, first through a PreferencesStore
 * named "FastAppPrefs" and, if that throws, through the SettingsStore singleton.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

public class StorageUtils4 {
    public static final String TAG = "IoUtils";

    /**
     * Close a Closeable, ignoring any IOException.
     * @param closeable Closeable to be closed, can be null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException io) {
                // ignored
            }
        }
    }

    /**
     * Any exception from the preferences store, not only I/O errors, sends the read to
     * SettingsStore with the same key and default.
     */
    public static String getString(Context context, String key, String defValue) {
        try {
            return getPrefs(context).getString(key,defValue);
        } catch(Exception e) {
            return SettingsStore.getInstance(context).getString(key, defValue);
        }
    }

    /**
     * Builds a new store object on every call; nothing is cached here.
     */
    public static PreferencesStore getPrefs(Context context) {
        return new PreferencesStore(context,"FastAppPrefs");
    }

    /**
     * On any exception the value is written through SettingsStore instead; getString consults that
     * store only when its own first read throws.
     */
    public static void putString(Context context, String key, String value) {
        try {
            getPrefs(context).putString(key,value);
        } catch(Exception e) {
            SettingsStore.getInstance(context).putString3(key,value);
        }
    }
}
