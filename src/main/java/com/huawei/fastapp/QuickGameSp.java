/*
 * Static wrapper over BaseQuickGameSp key-value storage: each call fetches the store instance for
 * a context and forwards the key and value unchanged. Most methods use the application context
 * from AppContextHolder2. The two methods that take a Context instead guard against null: they log
 * a warning and then skip the write or return the caller's default.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.utils.BaseQuickGameSp;

import java.util.Set;

public class QuickGameSp {
    public static final String KEY_LOCAL_AUTO_ADD_SHORTCUT = "key_local_auto_add_shortCut";
    public static final String PLAYER_ID = "playerId";
    /**
     * Log tag used only by the null-context warnings below.
     */
    public static final String TAG = "QuickGameSdkSpWrapper";

    /**
     * Returns the success flag that BaseQuickGameSp reports for the write.
     */
    public static boolean putBoolean(String key, boolean value) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).putBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).getBoolean(key, defaultValue);
    }

    public static boolean putString(String key, String value) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).putString(key, value);
    }

    /**
     * With a null context only a warning is logged; nothing is written, and the caller cannot tell
     * because the method returns nothing.
     */
    public static void putStringAsync(Context context, String key, String value) {
        if (context == null) {
            FastLogUtils.wF(TAG, "putStringAsync context null");
        } else {
            BaseQuickGameSp.getInstance(context).putStringAsync(key, value);
        }
    }

    /**
     * No null guard here, unlike getStringWithContext; the read depends on the context the holder
     * supplies.
     */
    public static String getString(String key, String defaultValue) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).getString(key, defaultValue);
    }

    /**
     * With a null context the caller's default comes back after a warning, so no stored value is
     * read.
     */
    public static String getStringWithContext(Context context, String key, String defaultValue) {
        if (context == null) {
            FastLogUtils.wF(TAG, "getString context null");
            return defaultValue;
        }
        return BaseQuickGameSp.getInstance(context).getString(key, defaultValue);
    }

    public static boolean putLong(String key, Long value) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).putLong(key, value);
    }

    public static Long getLong(String key, Long defaultValue) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).getLong(key, defaultValue);
    }

    /**
     * Lets callers tell an absent key from one stored with the same value as the default, which
     * the getters alone cannot.
     */
    public static boolean contains(String key) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).contains(key);
    }

    public static boolean remove(String key) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).remove(key);
    }

    public static boolean putInt(String key, int value) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).putInt(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).getInt(key, defaultValue);
    }

    public static boolean putStringSet(String key, Set<String> value) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).putStringSet(key, value);
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).getStringSet(key, defaultValue);
    }

    public static void clear() {
        BaseQuickGameSp.getInstance(AppContextHolder2.INSTANCE.getContext()).clear();
    }
}
