package com.huawei.appgallery.agreement.protocolImpl.utils;

import com.huawei.fastapp.HashUtils;

import java.nio.charset.StandardCharsets;

/**
 * Digests kept in the protocol cache in place of the plain values.
 */
public final class AESUtil {
    private AESUtil() {
    }

    /**
     * SHA-256 of the UTF-8 bytes, in hex; null stays null.
     */
    public static String sha256EncryptStr(String str) {
        if (str == null) {
            return null;
        }
        return HashUtils.sha256Hex(str.getBytes(StandardCharsets.UTF_8));
    }
}
