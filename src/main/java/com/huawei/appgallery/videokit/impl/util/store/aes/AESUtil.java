package com.huawei.appgallery.videokit.impl.util.store.aes;

import com.huawei.fastapp.HashUtils;

import java.nio.charset.StandardCharsets;

/**
 * Digests kept in the video progress store in place of the plain values.
 */
public final class AESUtil {
    private AESUtil() {
    }

    /**
     * SHA-256 of the UTF-8 bytes, in hex; null stays null.
     */
    public static String sha256EncryptStr(String text) {
        if (text == null) {
            return null;
        }
        return HashUtils.sha256Hex(text.getBytes(StandardCharsets.UTF_8));
    }
}
