/*
 * Turns strings and byte arrays into Base64 text through a native byte transform, and reverses
 * that for incoming text. Outgoing data goes bytes, then encryptNative, then Base64; incoming text
 * goes Base64 decode, then decryptNative, then a UTF-8 string. Two private helpers also run Triple
 * DES in CBC mode with PKCS5 padding from a caller-supplied key and IV.
 */
package com.baidu.mapcom.util.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageUtil {
    private static native byte[] encryptNative(byte[] data);

    private static String encryptToBase64(byte[] data) {
        byte[] encrypted = encryptNative(data);
        // Flag 0 is Base64.DEFAULT, so long output is wrapped with line breaks; the matching
        // decode uses the same flag.
        return Base64.encodeToString(encrypted, 0);
    }

    public static String encryptBytes(byte[] data) throws Exception {
        return encryptToBase64(data);
    }

    public static String encrypt(String msg) throws Exception {
        // The text is encoded as UTF-8 before the native call, matching the UTF-8 decoding in
        // decrypt.
        return encryptToBase64(msg.getBytes("utf-8"));
    }

    private static native byte[] decryptNative(byte[] data);

    private static byte[] decryptFromBase64(String msg) {
        try {
            msg = new String(msg.getBytes("utf-8"));
            byte[] bytes = Base64.decode(msg, 0);
            return decryptNative(bytes);
        } catch (UnsupportedEncodingException e) {
            // The checked encoding exception is rethrown as an unchecked SecurityException.
            throw new SecurityException(e);
        }
    }

    public static String decrypt(String msg) throws Exception {
        byte[] decrypted = decryptFromBase64(msg);
        return new String(decrypted, "utf-8");
    }

    private static byte[] decrypt(byte[] key, byte[] iv, byte[] data) {
        try {
            IvParameterSpec mAlgorithmParameterSpec = new IvParameterSpec(iv);
            // DESedeKeySpec needs at least 24 key bytes and CBC needs an 8-byte IV; any failure
            // here is wrapped as a SecurityException.
            DESedeKeySpec desCrypt = new DESedeKeySpec(key);
            SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(desCrypt);
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, mAlgorithmParameterSpec);
            // doFinal strips the PKCS5 padding, so a wrong key or IV usually fails here rather
            // than returning garbage.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new SecurityException(e);
        }
    }

    private static byte[] encrypt(byte[] key, byte[] iv, byte[] data) {
        try {
            IvParameterSpec mAlgorithmParameterSpec = new IvParameterSpec(iv);
            DESedeKeySpec desCrypt = new DESedeKeySpec(key);
            SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(desCrypt);
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, mAlgorithmParameterSpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new SecurityException(e);
        }
    }
}
