// Stand-in for the maker's secure SDK AES-GCM helper (outside code): hex keys and ciphertexts on javax.crypto.
package com.huawei.secure.android.common.encrypt.aes;

import com.huawei.secure.android.common.util.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesGcm {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int TAG_BITS = 128;
    private static final int IV_LENGTH = 12;

    private AesGcm() {
    }

    /**
     * The hex ciphertext of plainText under the hex key and IV; "" when the key or IV is unusable.
     */
    public static String encrypt(String plainText, String keyHex, String ivHex) {
        try {
            byte[] out = crypt(Cipher.ENCRYPT_MODE, plainText.getBytes(StandardCharsets.UTF_8), keyHex,
                HexUtil.hexStr2ByteArray(ivHex));
            return HexUtil.byteArray2HexStr(out);
        } catch (GeneralSecurityException | RuntimeException e) {
            return "";
        }
    }

    /**
     * The plain text of a hex ciphertext; "" when it fails to authenticate or the key is wrong.
     */
    public static String decrypt(String cipherHex, String keyHex, String ivHex) {
        try {
            byte[] out = crypt(Cipher.DECRYPT_MODE, HexUtil.hexStr2ByteArray(cipherHex), keyHex,
                HexUtil.hexStr2ByteArray(ivHex));
            return new String(out, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return "";
        }
    }

    /**
     * Draws a fresh IV and returns it in front of the ciphertext, both hex.
     */
    public static String encrypt(String plainText, String keyHex) {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        String cipherHex = encrypt(plainText, keyHex, HexUtil.byteArray2HexStr(iv));
        return cipherHex.isEmpty() ? "" : HexUtil.byteArray2HexStr(iv) + cipherHex;
    }

    public static String decrypt(String ivAndCipherHex, String keyHex) {
        if (ivAndCipherHex == null || ivAndCipherHex.length() <= IV_LENGTH * 2) {
            return "";
        }
        return decrypt(ivAndCipherHex.substring(IV_LENGTH * 2), keyHex, ivAndCipherHex.substring(0, IV_LENGTH * 2));
    }

    /**
     * The ciphertext of content under the key and IV; empty when the key or IV is unusable.
     */
    public static byte[] encrypt(byte[] content, byte[] key, byte[] iv) {
        try {
            return crypt(Cipher.ENCRYPT_MODE, content, HexUtil.byteArray2HexStr(key), iv);
        } catch (GeneralSecurityException | RuntimeException e) {
            return new byte[0];
        }
    }

    /**
     * The plain bytes of a ciphertext; empty when it fails to authenticate or the key is wrong.
     */
    public static byte[] decrypt(byte[] cipherBytes, byte[] key, byte[] iv) {
        try {
            return crypt(Cipher.DECRYPT_MODE, cipherBytes, HexUtil.byteArray2HexStr(key), iv);
        } catch (GeneralSecurityException | RuntimeException e) {
            return new byte[0];
        }
    }

    private static byte[] crypt(int mode, byte[] input, String keyHex, byte[] iv) throws GeneralSecurityException {
        byte[] key = HexUtil.hexStr2ByteArray(keyHex);
        if (key.length == 0 || iv.length == 0) {
            throw new GeneralSecurityException("bad key or iv");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, Arrays.copyOf(iv, iv.length)));
        return cipher.doFinal(input);
    }
}
