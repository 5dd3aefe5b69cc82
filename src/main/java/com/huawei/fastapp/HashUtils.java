package com.huawei.fastapp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * android：hash工具类
 */
public class HashUtils {
    /**
     * 用于将字节数组转换为十六进制字符串的字符表。
     */
    public static final char[] HEX_DIGITS =
            "0123456789abcdef".toCharArray();

    /**
     * 将字节数组转换为16进制字符串
     * @param data 字节数组
     * @return 16进制字符串
     */
    public static String toHex(byte[] data) {
        // Two hex characters per byte, so a 32-byte SHA-256 digest gives a 64-character string.
        char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF before the shift stops negative bytes from sign-extending. For
            // example, 0xAB gives indexes 10 and 11, which is "ab".
            byte value = data[i];
            // 高4位对应的十六进制字符
            chars[i * 2] = HEX_DIGITS[(value & 0xFF) >>> 4];
            // 低4位对应的十六进制字符
            chars[i * 2 + 1] = HEX_DIGITS[value & 0x0F];
        }
        return new String(chars);
    }

    /**
     * 计算sha256散列值
     * @param data 要计算的数据
     * @return 返回的哈希值
     */
    public static String sha256Hex(byte[] data) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");

            messageDigest.update(data);
            byte[] digestData = messageDigest.digest();
            return toHex(digestData);
        } catch (NoSuchAlgorithmException e) {
        }

        // Reached only when SHA-256 is unavailable; an empty result is returned instead of an
        // exception.
        return "".toLowerCase(Locale.US);
    }

    /**
     * The sha256 of a text's UTF-8 bytes, in hex; a null text has none.
     */
    public static String hash(String text) {
        return text == null ? null : sha256Hex(text.getBytes(StandardCharsets.UTF_8));
    }
}
