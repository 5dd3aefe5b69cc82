// Stand-in for the maker's secure SDK keystore AES-GCM helper (outside code): keys held by the Android keystore under an alias.
package com.huawei.secure.android.common.encrypt.keystore.aes;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.huawei.secure.android.common.util.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class AesGcmKS {
    private static final String PROVIDER = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int TAG_BITS = 128;
    private static final int IV_LENGTH = 12;

    private AesGcmKS() {
    }

    /**
     * The keystore picks the IV; it leads the returned bytes. Empty when the keystore fails.
     */
    public static byte[] encrypt(String alias, byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(alias));
            byte[] iv = cipher.getIV();
            byte[] body = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (GeneralSecurityException | java.io.IOException | RuntimeException e) {
            return new byte[0];
        }
    }

    public static byte[] decrypt(String alias, byte[] ivAndCipher) {
        if (ivAndCipher == null || ivAndCipher.length <= IV_LENGTH) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(alias),
                new GCMParameterSpec(TAG_BITS, Arrays.copyOf(ivAndCipher, IV_LENGTH)));
            return cipher.doFinal(ivAndCipher, IV_LENGTH, ivAndCipher.length - IV_LENGTH);
        } catch (GeneralSecurityException | java.io.IOException | RuntimeException e) {
            return new byte[0];
        }
    }

    public static String encrypt(String alias, String plain) {
        byte[] out = encrypt(alias, plain.getBytes(StandardCharsets.UTF_8));
        return out.length == 0 ? "" : HexUtil.byteArray2HexStr(out);
    }

    public static String decrypt(String alias, String ivAndCipherHex) {
        byte[] out = decrypt(alias, HexUtil.hexStr2ByteArray(ivAndCipherHex));
        return out.length == 0 ? "" : new String(out, StandardCharsets.UTF_8);
    }

    private static SecretKey key(String alias) throws GeneralSecurityException, java.io.IOException {
        KeyStore keyStore = KeyStore.getInstance(PROVIDER);
        keyStore.load(null);
        if (keyStore.containsAlias(alias)) {
            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
        generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build());
        return generator.generateKey();
    }
}
