package com.huawei.fastapp.api.module.messagechannel;

import com.huawei.fastapp.utils.FastAppLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * SHA-256 hex helper used to compare signing certificates.
 */
public class DigestUtil {

    // hex string
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Calculates and returns the digest of a byte array in sha-256 mode
     *
     * @param data The data to the array of bytes for which you want to compute
     * the digest
     * @return preserved digest
     */
    public static String sha256Hex(byte[] data) {
        MessageDigest messageDigest;
        String resultValue = "";
        try {
            // If SHA-256 is unavailable, the error is logged and the result stays empty.
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(data);
            resultValue = toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            FastAppLog.error("no such algorithm");
            resultValue = resultValue.toLowerCase(Locale.US);
        }
        return resultValue;
    }

    /**
     * Converts a byte array into a string representation using hex characters
     * representable.
     *
     * @param bytes the bytes to convert
     * @return lowercase hex string
     */
    public static String toHex(byte[] bytes) {
        // Two chars per byte, high nibble first: 0xAB gives "ab", and a 32-byte SHA-256 digest
        // gives 64 chars.
        char[] ret = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The 0xFF mask stops sign extension, so (byte) 0xF0 indexes as 240 rather than -16.
            int bt = bytes[i] & 0xFF;
            ret[i * 2] = HEX_DIGITS[bt >>> 4];
            ret[i * 2 + 1] = HEX_DIGITS[bt & 0x0F];
        }
        return new String(ret);
    }
}
