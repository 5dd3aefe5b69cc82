package com.huawei.fastapp;

import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.nio.charset.StandardCharsets;

/**
 * The store's string crypto behind EncryptUtil: AES-GCM under the device session's work key, each
 * value with its own IV (stored as Base64 of "cipher|iv", the form SecretSharedPreferences uses),
 * the legacy AES-CBC decryption, and SHA-256.
 */
public final class CryptoHelper {
    private static final String TAG = "CryptoHelper";

    private static final String SEPARATOR = "|";

    private CryptoHelper() {
    }

    /**
     * Decrypts a legacy value with the legacy work key and the given IV.
     */
    public static String aesBaseDecrypt(String keyid, byte[] vector) {
        return EncryptionHelper.getInstance().decryptLegacy(keyid, Base64Codec.encode(vector));
    }

    /**
     * Encrypts with a fresh IV; "" when encryption fails.
     */
    public static String aesEncrypt(String source) {
        if (source == null) {
            return "";
        }
        String iv = EncryptionHelper.getInstance().generateRandomString();
        String cipher = EncryptionHelper.getInstance().encrypt(source, iv);
        if (cipher == null || cipher.isEmpty()) {
            return "";
        }
        return Base64Codec.encode((cipher + SEPARATOR + iv).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decrypts what aesEncrypt wrote; "" when the value is malformed or does not authenticate.
     */
    public static String aesDecrypt(String source) {
        if (source == null || source.isEmpty()) {
            return "";
        }
        try {
            String fields = new String(Base64Codec.decode(source), StandardCharsets.UTF_8);
            int separator = fields.lastIndexOf(SEPARATOR);
            if (separator <= 0) {
                return "";
            }
            return EncryptionHelper.getInstance().decryptAesGcm(fields.substring(0, separator),
                fields.substring(separator + 1));
        } catch (RuntimeException e) {
            AppLogger.error(TAG, "aesDecrypt failed");
            return "";
        }
    }

    /**
     * The lower-case hex SHA-256 of the UTF-8 bytes of data.
     */
    public static String sha256(String data) {
        return SHA.sha256Encrypt(data);
    }
}
