/*
 * Signs text with a shared secret through the JDK's Mac and hands the raw digest to Base64Codec,
 * so the result is printable text.
 */
package com.huawei.fastapp;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 of a message under a key, both UTF-8, as Base64; "" when either is missing.
 */
public final class HmacHelper {
    private static final String ALGORITHM = "HmacSHA256";

    private HmacHelper() {
    }

    public static String hmacSha256Base64(String secret, String data) {
        // An empty key is refused here because SecretKeySpec rejects an empty key array, but an
        // empty message is still signed.
        if (secret == null || secret.isEmpty() || data == null) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            return Base64Codec.encode(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // A failure gives the same empty result as missing input, so callers cannot tell the
            // two apart.
            AppLogger.error("HmacHelper", "hmacSha256Base64 failed");
            return "";
        }
    }
}
