// Stand-in for the maker's secure SDK root-key helper (outside code): a 128-bit AES key derived by
// PBKDF2 (HMAC-SHA256) from the three key components, XOR-ed together, and a salt.
package com.huawei.secure.android.common.encrypt.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class RootKeyUtil {
    private static final int ITERATIONS = 10000;

    private static final int KEY_BITS = 128;

    private byte[] rootKey = new byte[0];

    private RootKeyUtil() {
    }

    public static RootKeyUtil newInstance(String first, String second, String third, String salt) {
        RootKeyUtil util = new RootKeyUtil();
        util.init(first, second, third, salt);
        return util;
    }

    private void init(String first, String second, String third, String salt) {
        char[] password = xor(xor(nonNull(first), nonNull(second)), nonNull(third)).toCharArray();
        try {
            PBEKeySpec spec = new PBEKeySpec(password, nonNull(salt).getBytes(StandardCharsets.UTF_8), ITERATIONS,
                KEY_BITS);
            rootKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            rootKey = new byte[0];
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static String xor(String left, String right) {
        int length = Math.max(left.length(), right.length());
        StringBuilder out = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char a = i < left.length() ? left.charAt(i) : 0;
            char b = i < right.length() ? right.charAt(i) : 0;
            out.append((char) (a ^ b));
        }
        return out.toString();
    }

    /**
     * The derived key; empty when the derivation failed.
     */
    public byte[] getRootKey() {
        return rootKey.clone();
    }
}
