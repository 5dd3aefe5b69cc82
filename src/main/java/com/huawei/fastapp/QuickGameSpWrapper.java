/*
 * Static wrappers that read and write keys in the BaseQuickGameSp store. Most methods take the
 * Application from AppEnvironment, while the WithContext variants use a Context supplied by the
 * caller. Every method checks its context first. When the context is null, it logs a warning and
 * returns the caller's default for reads, false for contains, writes and removals, and nothing for
 * clear and the async put. So a false from a put can also mean there was no context.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.utils.BaseQuickGameSp;

import java.util.Set;

public class QuickGameSpWrapper {
    /**
     * These strings are the stored key names, so changing a value would stop reads from finding
     * data saved under the old key.
     */
    public static final String PLAYER_ID = "playerId";
    public static final String KEY_AUTO_ADD_SHORTCUT = "key_local_auto_add_shortCut";

    /**
     * Log tag for the null-context warnings written by every method below.
     */
    public static final String TAG ="QuickGameSdkSpWrapper";

    /**
     * With no context this reports false, which looks the same as an absent key; the store
     * instance is fetched again on each call rather than kept here.
     */
    public static boolean contains2(String key) {
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "contains context null");
            return false;
        }
        return BaseQuickGameSp.getInstance(context).contains(key); }

    /**
     * remove
     *
     * @param key key
     * @return boolean
     */
    public static boolean remove2(String key) {
        // Returns false with no context; otherwise passes on the store's own result for the
        // removal.
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "remove context null");
            return false;
        }
        return BaseQuickGameSp.getInstance(context).remove(key);
    }

    /**
     * Empties the whole store, not one key; with no context it only logs and returns, so callers
     * get no sign that nothing was cleared.
     */
    public static void clear2() {
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "clear context null");
            return;
        }
        BaseQuickGameSp.getInstance(context).clear();
    }

    /**
     * get Boolean value
     *
     * @param key key
     * @param defaultValue defaultValue
     * @return value
     */
    public static boolean getBoolean2(String key, boolean defaultValue) {
        // With no Application the store is never consulted, so getBoolean2("k", true) returns true
        // even if "k" is stored as false.
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "getBoolean context null");
            return defaultValue;
        }
        return BaseQuickGameSp.getInstance(context).getBoolean(key, defaultValue);
    }

    /**
     * Lets the caller supply the Context instead of relying on the AppEnvironment Application; a
     * null Context still yields defaultValue.
     */
    public static boolean getBooleanWithContext(Context context, String key, boolean defaultValue) {
        if (context == null) {
            FastLogUtils.wF(TAG, "getBoolean param context null");
            return defaultValue;
        }
        return BaseQuickGameSp.getInstance(context).getBoolean(key, defaultValue);
    }

    /**
     * put Boolean value
     *
     * @param key key
     * @param value value
     * @return boolean
     */
    public static boolean putBoolean2(String key, boolean value) {
        // A false result means either the context was null or the store's putBoolean returned
        // false.
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "putBoolean context null");
            return false;
        }
        return BaseQuickGameSp.getInstance(context).putBoolean(key, value);
    }

    public static boolean putBooleanWithContext(Context context, String key, boolean value) {
        if (context == null) {
            FastLogUtils.wF(TAG, "putBoolean param context null");
            return false;
        }
        return  BaseQuickGameSp.getInstance(context).putBoolean(key, value);
    }

    /**
     * get string value
     *
     * @param key key
     * @param defaultValue defaultValue
     * @return value
     */
    public static String getString2(String key, String defaultValue) {
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "getString context null");
            return defaultValue;
        }
        return BaseQuickGameSp.getInstance(context).getString(key, defaultValue);
    }

    public static String getStringWithContext(Context context, String key, String defaultValue) {
        if (context == null) {
            FastLogUtils.wF(TAG, "getString context null");
            return defaultValue;
        }
        return BaseQuickGameSp.getInstance(context).getString(key, defaultValue);
    }

    /**
     * put string value
     *
     * @param key key
     * @param value value
     * @return boolean
     */
    public static boolean putString2(String key, String value) {
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "putString context null");
            return false;
        }
        return BaseQuickGameSp.getInstance(context).putString(key, value);
    }

    /**
     * There is no return value, so a null context shows up only in the log; otherwise the write
     * goes through the store's putStringAsync.
     */
    public static void putStringAsyncWithContext(Context context, String key, String value) {
        if (context == null) {
            FastLogUtils.wF(TAG, "putStringAsync context null");
            return;
        }
         BaseQuickGameSp.getInstance(context).putStringAsync(key, value);
    }

    /**
     * get StringSet value
     *
     * @param key key
     * @param defaultValue defaultValue
     * @return value
     */
    public static Set<String> getStringSet2(String key, Set<String> defaultValue) {
        // When the context is null, the caller's defaultValue set itself is returned, so changing
        // the result changes that same set.
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "getStringSet context null");
            return defaultValue;
        }
        return BaseQuickGameSp.getInstance(context).getStringSet(key, defaultValue);
    }

    /**
     * put StringSet value
     *
     * @param key key
     * @param value value
     * @return boolean
     */
    public static boolean putStringSet2(String key, Set<String> value) {
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "putStringSet context null");
            return false;
        }
        return BaseQuickGameSp.getInstance(context).putStringSet(key, value); }

    /**
     * get int value
     *
     * @param key key
     * @param defaultValue defaultValue
     * @return value
     */
    public static int getInt2(String key, int defaultValue) {
        // With no Application the default comes back even when the key holds a stored value.
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "getInt context null");
            return defaultValue;
        }
        return BaseQuickGameSp.getInstance(context).getInt(key, defaultValue);
    }

    /**
     * put int value
     *
     * @param key key
     * @param value value
     * @return boolean
     */
    public static boolean putInt2(String key, int value) {
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "putInt context null");
            return false;
        }
        return BaseQuickGameSp.getInstance(context).putInt(key, value);
    }

    /**
     * get long value
     *
     * @param key key
     * @param defaultValue defaultValue
     * @return value
     */
    public static Long getLong2(String key, Long defaultValue) {
        // Takes and returns a boxed Long, so a null defaultValue comes back unchanged when the
        // context is null.
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "getLong context null");
            return defaultValue;
        }
        return BaseQuickGameSp.getInstance(context).getLong(key, defaultValue);
    }

    /**
     * put long value
     *
     * @param key key
     * @param value value
     * @return boolean
     */
    public static boolean putLong2(String key, Long value) {
        // Accepts a boxed Long and forwards it to the store unchanged.
        Application context = AppEnvironment.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "putLong context null");
            return false;
        }
        return BaseQuickGameSp.getInstance(context).putLong(key, value);
    }

    /**
     * Key names for "no more remind" flags; as with the keys above, changing the string values
     * would orphan values already stored.
     */
    public static final String KEY_EXIT_GUIDE_NO_MORE_REMIND = "exit_guide_hiboard_no_more_remind";
    public static final String KEY_DYNAMIC_CLICK_GUIDE_NO_MORE_REMIND =
            "dinamic_click_hiboard_guide_no_more_remind";
}
