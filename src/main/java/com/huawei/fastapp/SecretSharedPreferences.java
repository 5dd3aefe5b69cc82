/*
 * Stores strings encrypted inside a SharedPreferences store kept in the inherited sp field, and
 * passes the plain operations straight through to it. putSecretString encrypts a value with a
 * freshly generated IV and writes Base64 of "cipher|iv". getSecretString decodes that text, splits
 * it on the separator and tries decryptAesGcm before decryptLegacy. Stored text with no separator
 * is treated as the older format and decrypted with the IV from DeviceSessionManager. Values
 * recovered by a legacy path are re-stored through putSecretString, and values that fail to
 * decrypt are removed so the default comes back.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.util.Map;

/**
 * Every method reads or writes through sp, so one of the constructors must have set it first.
 */
public class SecretSharedPreferences extends BaseSharedPref {
    private static final String TAG = "SharedPreferencesWrapper";

    /**
     * The pipe is a regex metacharacter, so the split in getSecretString escapes it with a
     * backslash.
     */
    private static final String SEPARATOR = "|";

    private static final String ENCODING_UTF8 = "UTF-8";

    /**
     * Positions in the split array: the cipher text comes first and the IV second.
     */
    private static final int FIELD_STR = 0;

    private static final int FIELD_IV = 1;

    /**
     * <br> Initialization function
     *
     * @param name  shared name
     */
    public SecretSharedPreferences(String name) {
        // If the application context lookup throws, sp falls back to a MemorySharedPreferences
        // instance so it is not left unset.
        try {
            this.sp = ApplicationWrapper.d().b()
                    .getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (Exception e) {
            AppLogger.info(TAG, "SharedPreferencesWrapper exception = " + e.toString());
            this.sp = new MemorySharedPreferences();
        }
    }

    /**
     * The given store is used as is, with no null check.
     */
    public SecretSharedPreferences(SharedPreferences preferences) {
        this.sp = preferences;
    }

    @Override
    public void clear() {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    @Override
    public boolean contains(String key) {
        return sp.contains(key);
    }

    public SharedPreferences.Editor edit() {
        return sp.edit();
    }

    /**
     * Returns the IV used by the old encryption format.
     *
     * @return The aes iv
     */
    @Deprecated
    public String getAesIV() {
        return DeviceSessionManager.getInstance().getAesIv();
    }

    /**
     * <br> Obtains all key-value pairs from the SharedPreferences file.
     */
    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    /**
     *  <br> Obtains and decrypts a string stored with putSecretString.
     */
    public String getSecretString(String key, String defValue) {
        try {
            String decryptStr;
            String encryptStr = getString(key, defValue);
            // A stored value equal to defValue is returned without decrypting. For example, with
            // defValue "" an empty stored string comes back as "".
            if (encryptStr == null || encryptStr.equals(defValue)) {
                return defValue;
            }

            // Malformed Base64 or a charset error throws here and lands in the catch, which
            // returns defValue without removing the entry.
            String fieldsValue = new String(Base64Codec.decode(encryptStr), ENCODING_UTF8);
            String[] fields = fieldsValue.split("\\" + SEPARATOR);

            // the old version
            if (fields.length <= 1) {
                // use local iv
                AppLogger.warn(TAG, "old version decrypt.");
                // The legacy decrypt gets the whole stored text rather than the decoded fields,
                // together with the device-wide IV.
                decryptStr = EncryptionHelper.getInstance().decryptLegacy(encryptStr, getAesIV());
                if (decryptStr == null) {
                    remove(key);
                    return defValue;
                }
                // A result equal to the stored text is returned but not re-stored; any other
                // result is rewritten in the "cipher|iv" format.
                if (!encryptStr.equals(decryptStr)) {
                    putSecretString(key, decryptStr);
                }
                return decryptStr;
            } else {
                // the cipher data
                String cipher = fields[FIELD_STR];

                // the iv data
                String iv = fields[FIELD_IV];

                // An empty or null GCM result falls back to the legacy cipher with the same cipher
                // and IV, and a successful fallback rewrites the entry with a new IV.
                decryptStr = EncryptionHelper.getInstance().decryptAesGcm(cipher, iv);
                if (TextUtils.isEmpty(decryptStr)) {
                    decryptStr = EncryptionHelper.getInstance().decryptLegacy(cipher, iv);
                    if (!TextUtils.isEmpty(decryptStr)) {
                        putSecretString(key, decryptStr);
                        if (AppLogger.isLoggable()) {
                            AppLogger.info(TAG, "update encrypt data");
                        }
                    }
                }
            }

            // Only the two-field branch reaches this check. An empty but non-null legacy result is
            // returned as "" rather than removed.
            if (decryptStr == null) {
                remove(key);
                AppLogger.info(TAG, "decrypt decryptStr == null.");
                decryptStr = defValue;
            }

            return decryptStr;
        } catch (Exception e) {
            AppLogger.error(TAG, "getSecretString error");
            return defValue;
        }
    }

    /**
     * <br> Encrypts the string with a fresh IV and stores it as Base64 of "cipher|iv".
     */
    public void putSecretString(String key, String value) {
        try {
            StringBuilder dataStr = new StringBuilder(256);

            // A new IV for each write means the same value gives different stored text every time.
            String iv = EncryptionHelper.getInstance().generateRandomString();

            String encryptData = EncryptionHelper.getInstance().encrypt(value, iv);
            dataStr.append(encryptData).append(SEPARATOR).append(iv);

            putString(key, Base64Codec.encode(dataStr.toString().getBytes(ENCODING_UTF8)));
        } catch (Exception e) {
            // On failure nothing is written, so any earlier value under the key stays.
            AppLogger.error(TAG, "putSecretString error");
        }
    }
}
