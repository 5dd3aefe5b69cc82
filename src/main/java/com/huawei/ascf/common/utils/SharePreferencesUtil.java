package com.huawei.ascf.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.ascf.api.push.AAID;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.hianalytics.AscfAnalytics;

import java.io.File;

/**
 * SharedPreferences Utility Class
 */
public class SharePreferencesUtil {
    private static SharedPreferences prefs = null;

    private SharePreferencesUtil() {
        throw new UnsupportedOperationException("you can't instantiate me");
    }

    /**
     * Save specified value
     *
     * @param key Specify the key of this value
     * @param value the value to save
     */
    public static void saveString(String key, String value) {
        putValue(key, value);
    }

    /**
     * Save specified long value
     *
     * @param key Specify the key of this value
     * @param value the long value to save
     */
    public static void saveLong(String key, long value) {
        // Stored as decimal text, which loadLong parses back.
        putValue(key, Long.toString(value));
    }


    /**
     * Save specified boolean value
     *
     * @param key Specify the key of this value
     * @param value the boolean value to save
     */
    public static void saveBoolean(String key, boolean value) {
        // Stored as "true" or "false", which loadBoolean parses back.
        putValue(key, Boolean.toString(value));
    }

    /**
     * Save an encrypted string
     *
     * @param key Specify the key of this value
     * @param value specified string value
     */
    public static void saveDecryptedString(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            value = CryptoUtil.encryptString(value);
        }
        // Uses commit, which writes synchronously, unlike the apply in putValue. Empty strings are
        // stored without encryption.
        saveObjectCommit(key, value);
    }

    /**
     * commit
     *
     * @param key Specify the key of this value
     * @param value specified object value
     */
    public static void saveObjectCommit(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, String.valueOf(value)).commit();
        }
    }

    /**
     * Load a value with a specified key
     *
     * @param key Specify the key to find in SP
     * @return The value if a key exists. Otherwise, the defValue is returned.
     */
    public static String loadString(String key, String defValue) {
        try {
            String value = getRawString(key);
            // An empty stored string is treated the same as a missing key.
            if (!TextUtils.isEmpty(value)) {
                return value;
            } else {
                return defValue;
            }
        } catch (Exception e) {
            AscfTrace.e("SharePreferencesUtil", "loadString exception: " + e.getMessage());
        }

        return defValue;
    }

    /**
     * Load a boolean value with a specified key
     *
     * @param key Specify the key to find in SP
     * @return The value if a key exists. Otherwise, the defValue is returned.
     */
    public static boolean loadBoolean(String key, boolean defValue) {
        try {
            String value = getRawString(key);
            if (!TextUtils.isEmpty(value)) {
                // Any stored text other than "true", ignoring case, reads as false.
                return Boolean.parseBoolean(value);
            } else {
                return defValue;
            }
        } catch (Exception e) {
            AscfTrace.e("SharePreferencesUtil", "loadString exception: " + e.getMessage());
        }

        return defValue;
    }

    /**
     * Load a long value with a specified key
     *
     * @param key Specify the key to find in SP
     * @return The value if a key exists. Otherwise, the defValue is returned.
     */
    public static long loadLong(String key, long defValue) {
        long result = defValue;
        try {
            String value = getRawString(key);
            if (!TextUtils.isEmpty(value)) {
                // A stored value that is not a valid long is logged and defValue is returned.
                result = Long.parseLong(value);
            }
        } catch (Exception e) {
            AscfTrace.e("SharePreferencesUtil", "loadString exception: " + e.getMessage());
        }

        return result;
    }

    private static Context getAppContext() {
        return AscfFramework.getContext();
    }

    public static SharedPreferences getPrefs() {
        // Created on first use from the framework context, backed by the private "ascf"
        // preferences file.
        if (prefs == null) {
            prefs = getAppContext().getSharedPreferences("ascf", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Load a decrypted string value with a specified key
     *
     * @param key Specify the key to find in SP
     * @return The value if a key exists. Otherwise, the defValue is returned.
     */
    public static String loadDecryptedString(String key, String defValue) {
        // An empty or missing stored value returns defValue unchanged; anything else goes through
        // decryption.
        String ret = loadString(key, null);
        if (TextUtils.isEmpty(ret)) {
            return defValue;
        }
        return CryptoUtil.decryptString(ret);
    }

    /**
     * Remove a key
     *
     * @param key Key to remove
     */
    public static void removeKey(String key) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(key);
        editor.apply();
    }

    // 获取原始字符串
    private static String getRawString(String key) {
        return getPrefs().getString(key, null);
    }

    /**
     * Save data to SP
     *
     * @param key Key name saved in SP
     * @param value Value to be saved, stored as its string form
     */
    public static void putValue(String key, Object value) {
        // Values are always stored as strings. Empty keys and null values are ignored, and the
        // write is applied asynchronously.
        if (!TextUtils.isEmpty(key) && value != null) {
            getPrefs().edit().putString(key, String.valueOf(value)).apply();
        }
    }

    public static void deleteSharedPrefs(Context context, String appId) {
        try {
            AscfTrace.i("SharePreferencesUtil", "deleteSpByAppId start");
            // These early returns also skip the AAID deletion below.
            if (TextUtils.isEmpty(appId) || context == null) {
                AscfTrace.e("SharePreferencesUtil", "deleteSpByAppId failed, param is empty");
                return;
            }
            // The shared_prefs directory sits next to the files directory, under their common
            // parent.
            File sharedPreferenceDir = new File(context.getFilesDir().getParent(), "shared_prefs");
            if (!sharedPreferenceDir.exists() || !sharedPreferenceDir.isDirectory()) {
                AscfTrace.e("SharePreferencesUtil", "deleteSpByAppId failed, sharedPrefsDir is empty");
                return;
            }

            File[] files = sharedPreferenceDir.listFiles();
            if (files == null) {
                AscfTrace.e("SharePreferencesUtil", "deleteSpByAppId failed, files is null");
                return;
            }

            for (File file : files) {
                String fileName = file.getName();
                if (fileName.startsWith(appId) && fileName.endsWith(".xml")) {
                    // deleteSharedPreferences takes the name without its extension, so the
                    // 4-character ".xml" suffix is cut, e.g. "app1_data.xml" becomes "app1_data".
                    boolean deleteStatus = context.deleteSharedPreferences(fileName.substring(0, fileName.length() - 4));
                    AscfAnalytics.logInfo("SharePreferencesUtil", "deleteSpByAppId delete result = " + deleteStatus);
                }
            }

            AAID.getInstance().deleteByAppId(appId);

        } catch (Exception e) {
            AscfAnalytics.logError("SharePreferencesUtil", "deleteSpByAppId error, msg = " + e.getMessage());
        }
    }
}
