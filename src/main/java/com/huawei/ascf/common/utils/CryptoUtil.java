package com.huawei.ascf.common.utils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.fastapp.AesGcmCipher;

import java.security.KeyStore;

/**
 * Both methods use one fixed key alias and return "" on any failure, so an empty result may mean
 * either an error or empty data.
 */
public class CryptoUtil {

    private static final String CRYPTO_KEY_ALIAS = "ASCF_CRYPTO_KEY_ALIAS";

    private static final String TAG = "CryptoUtil";

    /**
     * Locks on KeyStore.class, so these calls also serialize with any other code that synchronizes
     * on that class.
     */
    private static final Object LOCK = KeyStore.class;

    /**
     * decrypt string
     *
     * @param data string to be decrypted.
     * @return result string decrypted.
     */
    public static String decryptString(String data) {
        synchronized (LOCK) {
            try {
                return AesGcmCipher.decrypt(CRYPTO_KEY_ALIAS, data);
            } catch (Exception ex) {
                AscfTrace.e(TAG, "decryptAesGcmString fail", ex);
            }
        }
        return "";
    }

    /**
     * encrypt string
     *
     * @param data string to be encrypted.
     * @return result string encrypted.
     */
    public static String encryptString(String data) {
        synchronized (LOCK) {
            try {
                return AesGcmCipher.encrypt(CRYPTO_KEY_ALIAS, data);
            } catch (Exception ex) {
                AscfTrace.e(TAG, "encryptAesGcmString fail", ex);
            }
        }
        return "";
    }
}
