/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS5 padding, with the ciphertext
 * carried as Base64 text. Both public methods require keys of at least 16 bytes, use only the
 * first 16, and get their cipher from getAESCipher with the caller's IV. Encryption reports
 * failure by throwing, while decryption logs the failure and returns null.
 */
package com.huawei.hms.support.api.game.util;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类
 *
 */
public abstract class AESUtil {

    public static final String CHARSET = "UTF-8";

    private static String tag = "";

    public static final String KEYPART2 = "";

    /**
     * The IV must be 16 bytes for CBC, or init throws. A new Cipher is created on every call, so
     * calls share no cipher state.
     */
    private static Cipher getAESCipher(int mode, byte[] sKey, byte[] iv)
            throws GeneralSecurityException {
        SecretKeySpec skeySpec = new SecretKeySpec(sKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivps = new IvParameterSpec(iv);
        cipher.init(mode, skeySpec, ivps);
        return cipher;
    }

    /**
     *
     * @param sSrc
     * @param sKey   密钥字节数组
     * @param iv 向量
     * @return 加密结果，Base64编码
     */
    public static String AESBaseEncrypt(String sSrc, byte[] sKey, byte[] iv)
            throws GeneralSecurityException, UnsupportedEncodingException {

        String s = null;
        // A key shorter than 16 bytes yields null instead of an exception. A 32-byte key is cut to
        // its first 16 bytes, so two keys sharing those bytes produce identical ciphertext.
        if (sKey == null || sKey.length < 16) {
            // Key为空
            return s;
        } else if (sKey.length > 16) {
            sKey = Arrays.copyOf(sKey, 16);
        }

        Cipher cipher = getAESCipher(Cipher.ENCRYPT_MODE, sKey, iv);
        // A null sSrc throws NullPointerException here, outside any catch.
        byte[] encrypted = cipher.doFinal(sSrc.getBytes(CHARSET));

        // Line breaks are removed so the Base64 text is one line and can be saved as a single
        // preference value, as DeviceSession does.
        s = Base64.encode(encrypted).replaceAll("\n", "").replaceAll("\r", "");
        return s;
    }

    /**
     *
     * @param sSrc
     * @param sKey 解密key
     * @param iv 向量
     * @return 解密结果
     */
    public static String AESBaseDecrypt(String sSrc, byte[] sKey, byte[] iv) {
        String s = null;
        if (sKey == null) {
            // Key为空
            return s;
        } else if (sKey.length < 16) {
            // Key长度小于16位
            return s;
        }

        try {
            // The same truncation as AESBaseEncrypt, so any key of 16 or more bytes decrypts what
            // it encrypted.
            Cipher cipher = getAESCipher(Cipher.DECRYPT_MODE, sKey.length > 16 ? Arrays.copyOf(sKey, 16) : sKey,
                    iv);

            byte[] encrypted1 = Base64.decode(sSrc);
            // A wrong key or IV usually fails here with BadPaddingException. That and every other
            // crypto or charset error is only logged, and s stays null.
            byte[] original = cipher.doFinal(encrypted1);

            s = new String(original, CHARSET);
        } catch (BadPaddingException e) {
            HMSLog.w(tag, "AESBaseDecrypt error");
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            HMSLog.w(tag, "AESBaseDecrypt error");
        }

        return s;
    }

}
