/*
 * Hex-string wrappers around AES-CBC and AES-GCM helpers: plaintext is UTF-8 encoded, keys are
 * given as hex, and results come back as hex. CBC decryption expects the IV as a hex prefix,
 * separated by splitHexPrefix.
 */
package com.huawei.hms.hatool;

import android.util.Pair;

import com.huawei.secure.android.common.encrypt.aes.AesCbc;
import com.huawei.secure.android.common.encrypt.aes.AesGcm;
import com.huawei.secure.android.common.encrypt.utils.HexUtil;

import java.nio.charset.Charset;

public class AesCipherUtil {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static Pair<byte[], String> splitHexPrefix(String value, int prefixLength) {
        // Null or too-short input yields an empty prefix and the value unchanged.
        if (value == null || value.length() < prefixLength) {
            return new Pair(new byte[0], value);
        }
        String prefix = value.substring(0, prefixLength);
        value = value.substring(prefixLength);
        // With prefixLength 32, the 32 hex characters decode to a 16-byte array.
        return new Pair(HexUtil.hexStr2ByteArray(prefix), value);
    }

    public static String aesCbcEncrypt(String plainText, String hexKey) {
        return HexUtil.byteArray2HexStr(AesCbc.encrypt(plainText.getBytes(UTF_8), HexUtil.hexStr2ByteArray(hexKey)));
    }

    // The first 32 hex characters carry the IV, the rest is the cipher text.
    public static String aesCbcDecrypt(String cipherText, String hexKey) {
        Pair splitHexPrefix = splitHexPrefix(cipherText, 32);
        // The 32-character prefix gives a 16-byte IV, passed to AesCbc.decrypt after the data and
        // key.
        return new String(AesCbc.decrypt(HexUtil.hexStr2ByteArray((String) splitHexPrefix.second), HexUtil.hexStr2ByteArray(hexKey), (byte[]) splitHexPrefix.first), UTF_8);
    }

    public static String aesGcmEncrypt(byte[] content, String hexKey) {
        String tag = "AesCipher";
        String paramError = "cbc encrypt(byte) param is not right";
        // Failures return an empty string rather than throwing.
        if (content == null || content.length == 0 || hexKey == null) {
            HaLogger.error(tag, paramError);
            return "";
        }
        byte[] keyBytes = HexUtil.hexStr2ByteArray(hexKey);
        // The key must decode to at least 16 bytes, that is at least 32 hex characters.
        if (keyBytes.length >= 16) {
            return HexUtil.byteArray2HexStr(AesGcm.encrypt(content, keyBytes));
        }
        HaLogger.error(tag, "key length is not right");
        return "";
    }
}
