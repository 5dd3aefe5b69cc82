/*
 * Seals strings with an AES-256 GCM key kept in the Android key store under the caller's alias,
 * created on first use. encrypt puts the cipher's generated IV in front of the cipher text and its
 * appended tag, then Base64-encodes the result. decrypt takes the first 12 bytes back as the IV.
 * Null or empty input gives an empty string both ways.
 */
package com.huawei.fastapp;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM with a key kept in the Android key store under an alias: the text is sealed as Base64 of
 * the 12-byte IV followed by the cipher text and its tag.
 */
public final class AesGcmCipher {
    private static final String KEY_STORE = "AndroidKeyStore";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private AesGcmCipher() {
    }

    public static String encrypt(String alias, String plainText) throws GeneralSecurityException {
        if (plainText == null || plainText.isEmpty()) {
            return "";
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(alias));
        byte[] iv = cipher.getIV();
        // Example: a 5-byte text seals to 21 bytes (the text plus a 16-byte tag). With the IV that
        // makes 33 bytes, which encode to 44 Base64 characters.
        byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String alias, String cipherText) throws GeneralSecurityException {
        if (cipherText == null || cipherText.isEmpty()) {
            return "";
        }
        byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
        // A text of 12 bytes or fewer holds nothing after the IV, so it is rejected before the
        // cipher is set up.
        if (in.length <= IV_LENGTH) {
            throw new GeneralSecurityException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(alias),
            new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
        // doFinal checks the tag. A changed text or a different key throws AEADBadTagException,
        // which is a GeneralSecurityException.
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static SecretKey getOrCreateKey(String alias) throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            // The key store must be loaded before its entries can be read. An IOException from
            // loading is rethrown as a GeneralSecurityException.
            keyStore.load(null);
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.SecretKeyEntry) {
                return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
            }
        } catch (java.io.IOException e) {
            throw new GeneralSecurityException(e);
        }
        // Reached when the alias holds no secret key entry. The key store keeps the generated key
        // under that alias for later calls.
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(alias,
            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build());
        return generator.generateKey();
    }
}
