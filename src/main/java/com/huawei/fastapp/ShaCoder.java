/*
 * Computes message digests of text or bytes. The result is either a hex string from a
 * caller-chosen algorithm or raw SHA-256 bytes, and text is converted to UTF-8 bytes before
 * hashing.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appgallery.base.utils.HEX;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * sha 编码 工具类
 */
public final class ShaCoder {
    public static final String TAG = "SHACoder";

    public static final String ALGORITHM_SHA256 = "SHA-256";

    /**
     * 将算文本使用指定算法进行加密摘要，并使用十六进制表示
     *
     * @param plainText 待加密文本
     * @param algorithm 算法，如果为空，则默认使用SHA-256算法
     * @return 经过加密和编码后的文本
     */
    public static String hexDigest(String plainText, String algorithm) {
        byte[] bytes = new byte[0];
        try {
            bytes = plainText.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            String message = "UnsupportedEncodingException" + e;
        }

        MessageDigest md = null;
        try {
            // An empty or null algorithm falls back to SHA-256; an unknown algorithm name returns
            // null instead of throwing.
            md = MessageDigest.getInstance(TextUtils.isEmpty(algorithm) ? ALGORITHM_SHA256 : algorithm);
            md.update(bytes);
            byte[] digest = md.digest();
            return HEX.encodeString(digest, false);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * 将文本使用UTF8编码，并进行加密摘要
     *
     * @param text 待加密文本
     * @return 经过UTF8编码和加密后的摘要
     */
    public static byte[] digestUtf8(String text) {
        byte[] bytes = new byte[0];
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            String message = "UnsupportedEncodingException" + e;
        }
        // Unlike hexDigest, the algorithm here is fixed to SHA-256, and a failure throws rather
        // than returning null.
        return digestBytes(bytes);
    }

    /**
     * 将数据使用 sha256加密
     *
     * @param rawData 待加密数据
     * @return 经过加密后的数据
     */
    public static byte[] digestBytes(byte[] rawData) {
        try {
            // SHA-256 always yields 32 bytes; a missing algorithm becomes an unchecked
            // SecurityException, so callers need no checked handling.
            MessageDigest md = MessageDigest.getInstance(ALGORITHM_SHA256);
            byte[] digest = md.digest(rawData);
            return digest;
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException("encrypt failed");
        }
    }
}
