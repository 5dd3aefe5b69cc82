/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS7 padding. encrypt turns UTF-8 text
 * into a Base64 string without line breaks, and decrypt reverses that path. Both build their key
 * through createSecretKey, so the two sides must be given the same key string. Any exception, such
 * as bad Base64, a rejected key or failed unpadding, is logged and becomes a null return rather
 * than being thrown.
 */
package com.syvonix.lib.applet.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS7Padding 加密算法工具类
 *
 */
public class AesEcbCrypto {

    private static final String TAG = "";

    private static final Charset charset = StandardCharsets.UTF_8;

    /**
     * AES 解密方法
     *
     * @param encryptedData 加密数据（base64字符串）
     * @param key           解密key
     * @return 解密后的结果，错误时返回null
     */
    public static String decrypt(String encryptedData, String key) {
        try {
            byte[] secretBytes = decodeBase64(encryptedData);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, createSecretKey(key));
            // A wrong key or corrupted data usually fails here with a padding exception, which the
            // catch below turns into null.
            byte[] originByteArray = cipher.doFinal(secretBytes);
            return new String(originByteArray, charset);
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    /**
     * AES 加密方法
     *
     * @param data 加密字符串
     * @param key  加密key
     * @return 加密后的base64字符串，错误时返回null
     */
    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, createSecretKey(key));
            // A null data string throws here and is caught, so encrypt returns null rather than
            // propagating the exception.
            byte[] encodeBytes = cipher.doFinal(data.getBytes(charset));
            return encodeBase64(encodeBytes);
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    /**
     * 创建秘钥key的方法
     */
    public static SecretKeySpec createSecretKey(String key) {
        // 按 32 位长度补齐 key
        key = padToLength(key, 32, "");
        // The UTF-8 bytes of the padded string are used directly as raw key material with no
        // hashing, so the byte length of the key string decides whether the cipher accepts it.
        return new SecretKeySpec(key.getBytes(charset), "AES");
    }

    /**
     * 按照指定长度，向给定的字符串后面补充 内容
     **/
    private static String padToLength(String str, int length, String padding) {
        // The padding string is appended (length - currentLength) times, and a string already at
        // or over the target length is returned as it is, never truncated.
        int currentLength = str.length();
        StringBuilder result = new StringBuilder();
        result.append(str);
        if (currentLength < length) {
            for (int i = 0; i < length - currentLength; i++) {
                result.append(padding);
            }
        }
        return result.toString();
    }

    public static byte[] decodeBase64(String encryptedData) {
        // NO_WRAP keeps encoded output on a single line. Malformed input makes decode throw, and
        // decrypt catches that.
        return Base64.decode(encryptedData, Base64.NO_WRAP);
    }

    public static String encodeBase64(byte[] originByteArray) {
        return Base64.encodeToString(originByteArray, Base64.NO_WRAP);
    }

    private static void logError(Exception e) {
        e.printStackTrace();
        Log.e(TAG, TAG + e);
    }

}
