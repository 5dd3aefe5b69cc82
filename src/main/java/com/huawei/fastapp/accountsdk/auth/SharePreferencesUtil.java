package com.huawei.fastapp.accountsdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AesGcmCipher;

import java.security.KeyStore;

/**
 * SharePreferences utility class
 *
 */
public class SharePreferencesUtil {
    private static final String DEFAULT_NAME = "ascf";

    private static final String SP_DIR = "shared_prefs";

    private static final String TAG = "SharePreferencesUtil";

    private static final String KEY_ALIAS = "ASCF_CRYPTO_KEY_ALIAS";

    /**
     * One lock covers every key store use in this class, so encryption, decryption and key
     * deletion here never overlap.
     */
    private static final Object GLOBAL_LOCK = KeyStore.class;

    private static SharedPreferences sPreferences;

    private SharePreferencesUtil() {
        throw new UnsupportedOperationException("you can't instantiate me");
    }

    /**
     * Clear preference.
     *
     * @param key key
     */
    public static void clearPreference(String key) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Commit preference.
     *
     * @param key key
     * @param obj value
     */
    public static void commitPreference(String key, Object obj) {
        // An empty key or null value is ignored. commit() writes synchronously, while
        // savePreference uses apply().
        if (!TextUtils.isEmpty(key) && null != obj) {
            getSharedPreference().edit().putString(key, String.valueOf(obj)).commit();
        }
    }

    /**
     * Commit Security String
     *
     * @param key   key
     * @param value value
     */
    public static void commitSecurityString(String key, String value) {
        // Empty values are stored without encryption. A null value is then dropped by
        // commitPreference.
        if (!TextUtils.isEmpty(value)) {
            value = encryptAesGcm(value);
        }
        commitPreference(key, value);
    }

    /**
     * Decrypt Aes Gcm
     *
     * @param encryptString encrypt String
     * @return String
     */
    public static String decryptAesGcm(String encryptString) {
        // Any failure returns "". Callers cannot tell bad ciphertext from an empty value.
        synchronized (GLOBAL_LOCK) {
            try {
                return AesGcmCipher.decrypt(KEY_ALIAS, encryptString);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * encrypt Aes Gcm
     *
     * @param plainText String
     * @return string
     */
    public static String encryptAesGcm(String plainText) {
        synchronized (GLOBAL_LOCK) {
            try {
                return AesGcmCipher.encrypt(KEY_ALIAS, plainText);
            } catch (Exception e) {
                // An invalidated key is deleted from AndroidKeyStore and encryption is retried
                // once. Values encrypted under the deleted key can no longer be decrypted.
                if (e.getMessage() != null && e.getMessage().contains("permanently invalidated")) {
                    try {
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        keyStore.load(null);
                        keyStore.deleteEntry(KEY_ALIAS);
                        return AesGcmCipher.encrypt(KEY_ALIAS, plainText);
                    } catch (Exception ex) {
                        return "";
                    }
                }
                // Other failures return "". The save methods then store that empty string, which
                // the load methods treat as missing.
                return "";
            }
        }
    }

    private static Context getContext() {
        return ApplicationWrapper.e().c();
    }

    /**
     * Built once, then the same instance is returned on later calls.
     */
    public static SharedPreferences getSharedPreference() {
        if (sPreferences != null) {
            return sPreferences;
        }
        sPreferences = getContext().getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
        return sPreferences;
    }

    private static String getValueFromSP(String key) {
        return getSharedPreference().getString(key, null);
    }

    /**
     * Load boolean from private SP file.
     *
     * @param key          key
     * @param defaultValue def value
     * @return boolean boolean
     */
    public static boolean loadBoolean(String key, boolean defaultValue) {
        // Missing, empty or unparsable values give defaultValue; for example, "abc" in loadInt
        // gives defaultValue. parseBoolean never throws, and any text other than "true" (any case)
        // gives false.
        try {
            String value = getValueFromSP(key);
            if (!TextUtils.isEmpty(value)) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
            new StringBuilder("loadString exception: ").append(e.getMessage());
        }
        return defaultValue;
    }

    /**
     * Load int from private SP file.
     *
     * @param key          key
     * @param defaultValue def value
     * @return int int
     */
    public static int loadInt(String key, int defaultValue) {
        try {
            String value = getValueFromSP(key);
            if (!TextUtils.isEmpty(value)) {
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
            new StringBuilder("loadString exception: ").append(e.getMessage());
        }
        return defaultValue;
    }

    /**
     * Load long from private SP file.
     *
     * @param key          key
     * @param defaultValue def value
     * @return long
     */
    public static long loadLong(String key, long defaultValue) {
        try {
            String value = getValueFromSP(key);
            if (!TextUtils.isEmpty(value)) {
                return Long.parseLong(value);
            }
        } catch (Exception e) {
            new StringBuilder("loadString exception: ").append(e.getMessage());
        }
        return defaultValue;
    }

    /**
     * Load Security String
     *
     * @param key          key
     * @param defaultValue value
     * @return String
     */
    public static String loadSecurityString(String key, String defaultValue) {
        // When the key is missing or empty, defaultValue is returned without going through
        // decryptAesGcm.
        String value = loadString(key, null);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        String decryptValue = decryptAesGcm(value);
        return decryptValue;
    }

    /**
     * Load string from private SP file.
     *
     * @param key          key
     * @param defaultValue def value
     * @return String
     */
    public static String loadString(String key, String defaultValue) {
        try {
            String value = getValueFromSP(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            new StringBuilder("loadString exception: ").append(e.getMessage());
        }
        return defaultValue;
    }

    /**
     * Save boolean to private SP file.
     *
     * @param key   key
     * @param value value
     */
    public static void saveBoolean(String key, boolean value) {
        // Booleans and numbers are stored as strings, which the load methods parse back.
        savePreference(key, Boolean.toString(value));
    }

    /**
     * Save int to private SP file.
     *
     * @param key   key
     * @param value value
     */
    public static void saveInt(String key, int value) {
        savePreference(key, Integer.toString(value));
    }

    /**
     * Save long to private SP file.
     *
     * @param key   key
     * @param value value
     */
    public static void saveLong(String key, long value) {
        savePreference(key, Long.toString(value));
    }

    /**
     * Save preference.
     *
     * @param key key
     * @param obj value
     */
    public static void savePreference(String key, Object obj) {
        if (!TextUtils.isEmpty(key) && null != obj) {
            getSharedPreference().edit().putString(key, String.valueOf(obj)).apply();
        }
    }

    /**
     * Save Security String
     *
     * @param key   key
     * @param value value
     */
    public static void saveSecurityString(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            value = encryptAesGcm(value);
        }
        saveString(key, value);
    }

    /**
     * Save string to private SP file.
     *
     * @param key   key
     * @param value value
     */
    public static void saveString(String key, String value) {
        savePreference(key, value);
    }
}
