/*
 * Encrypts and decrypts strings and byte arrays with AesGcmKS. The one-argument methods use a
 * single key alias built from the app's package name, and the two-argument overloads take an
 * explicit alias as their first argument.
 */
package com.huawei.hms.petalspeed.speedtest.common.utils;

import com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS;

public final class AesGcmHelper {
    public static final String keyAlias;

    static {
        // Runs when the class loads, so ContextHolder must be set first; a null context makes this
        // line throw.
        keyAlias = ContextHolder.getContext().getPackageName() + ":" + "device1";
    }

    public static String decrypt(String s) {
        return decrypt(keyAlias, s);
    }

    public static String decrypt(String s, String s2) {
        return AesGcmKS.decrypt(s, s2);
    }

    public static byte[] decryptBytes(byte[] bytes) {
       return AesGcmKS.decrypt(keyAlias, bytes);
    }

    public static String encrypt(String s) {
        return encrypt(keyAlias, s);
    }

    public static String encrypt(String s, String s2) {
        return AesGcmKS.encrypt(s, s2);
    }

    public static byte[] encryptBytes(byte[] bytes) {
       return AesGcmKS.encrypt(keyAlias, bytes);
    }
}
