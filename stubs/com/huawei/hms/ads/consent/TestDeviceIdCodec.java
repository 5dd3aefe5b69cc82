// Stand-in for the ads consent SDK's test device id encoding: the SHA-256 of the raw id, upper-case hex.
package com.huawei.hms.ads.consent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class TestDeviceIdCodec {
    private TestDeviceIdCodec() {
    }

    public static String encode(String rawId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(rawId.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
