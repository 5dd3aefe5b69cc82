/*
 * Encrypts and decrypts strings with keys held by the DeviceSessionManager singleton. encrypt
 * always uses AES-GCM with the current work key and the ad string. decrypt tries that first and,
 * only when it yields an empty string, falls back to legacy AES with the legacy work key and a
 * Base64 IV. Every method catches its failures, logs them and returns an empty string, or null for
 * getKeySeedBytes, instead of throwing. The static helpers derive a key seed by PBKDF2 over a salt
 * taken from the session.
 */
package com.huawei.fastapp;

import com.huawei.hms.support.api.game.util.AESUtil;
import android.text.TextUtils;

import com.huawei.secure.android.common.encrypt.aes.AesGcm;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public final class EncryptionHelper {
    public static final String TAG = "SecurityEncrypt";

    public static EncryptionHelper INSTANCE = new EncryptionHelper();

    public static EncryptionHelper getInstance() {
        return INSTANCE;
    }

    @Deprecated
    public static byte[] getKeySeedBytes() {
        try {
            return getKeySeed().getBytes("UTF-8");
        }catch (UnsupportedEncodingException e){
            AppLogger.error(TAG, "getKeySeedBytes error");
        }
        // Reached only when UTF-8 encoding is unsupported.
        return null;
    }

    @Deprecated
    public static byte[] generateRandomBytes() {
        return SecurityUtils.generateRandomBytes(16);
    }

    /**
     * get the key seed
     *
     * @return key seed
     */
    @Deprecated
    public static String getKeySeed() {
        String key = "";
        try {
            String xored = xorStrings("", "");
            String identifier = EncryptionHelper.xorStrings(xored, "");

            // The salt is Base64-decoded from the session's seed salt, and the PBKDF2 output is
            // turned into a String as UTF-8; any of the three caught exceptions leaves the empty
            // string set at the start.
            byte[] salt = Base64Codec.decode(DeviceSessionManager.getInstance().getSeedSalt());
            byte[] keySeedBytes = SecurityUtils.pbkdf2Key(identifier.toCharArray(), salt);
            key = new String(keySeedBytes, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            AppLogger.info(TAG, "getKeySeed NoSuchAlgorithmException ");
        } catch (InvalidKeySpecException e) {
            AppLogger.info(TAG, "getKeySeed InvalidKeySpecException ");
        } catch (UnsupportedEncodingException e) {
            AppLogger.info(TAG, "getKeySeed UnsupportedEncodingException ");
        }
        return key;
    }

    /**
     * XORs the UTF-8 bytes of both strings; the tail of the longer one is copied unchanged.
     */
    @Deprecated
    public static String xorStrings(String a, String b) throws UnsupportedEncodingException {
        byte[] aBa = a.getBytes("UTF-8");
        byte[] bBa = b.getBytes("UTF-8");

        // Swapping makes aBa the longer array, so both loops stay in bounds; for "ab" and "c",
        // 0x61^0x63 gives 0x02 and 0x62 is copied, giving bytes 02 62.
        if (aBa.length < bBa.length) {
            byte[] temp = aBa;
            aBa = bBa;
            bBa = temp;
        }

        byte[] c = new byte[aBa.length];
        int i;
        for (i = 0; i < bBa.length; i++) {
            c[i] = (byte) (aBa[i] ^ bBa[i]);
        }

        for (; i < aBa.length; i++) {
            c[i] = aBa[i];
        }

        return new String(c, "UTF-8");
    }

    /**
     * decrypt
     * try the new policy first, then the old one
     */
    public String decrypt(String value, String ad) {
        // try new policy
        String newDecryptValue = decryptAesGcm(value, ad);
        // An empty result, whether from a failed GCM decrypt or an empty plaintext, sends the
        // value down the legacy path.
        if (!TextUtils.isEmpty(newDecryptValue)) {
            return newDecryptValue;
        }

        // try old policy
        return decryptLegacy(value, ad);
    }

    /**
     * encrypt, new policy, aes gcm,
     */
    public String encrypt(String value, String ad) {
        String result = "";
        try {
            result = AesGcm.encrypt(value, DeviceSessionManager.getInstance().getWorkKey(), ad);
            AppLogger.info(TAG, "encrypt successfully.");
        } catch (Exception e) {
            AppLogger.error(TAG, "encrypt failed.");
        }
        return result;
    }

    /**
     * generate random for AES
     *
     * @return random iv or salt
     */
    public String generateRandomString() {
        return SecurityUtils.generateRandomString(12);
    }

    /**
     * decryptAesGcm, new policy.
     */
    public String decryptAesGcm(String value, String ad) {
        try {
            // Uses the same work key as encrypt, so the ad given here must match the one used when
            // encrypting; any failure is logged and gives "".
            return AesGcm.decrypt(value, DeviceSessionManager.getInstance().getWorkKey(), ad);
        } catch (Exception e) {
            AppLogger.warn(TAG, "newDecrypt failed.");
        }
        return "";
    }

    /**
     * decrypt, old policy.
     */
    @Deprecated
    public String decryptLegacy(String value, String iv) {
        String result = "";
        try {
            // When called from decrypt, the ad argument arrives here as iv, so for legacy data it
            // must be the Base64-encoded IV; an empty legacy key skips decryption and returns "".
            String workKey = DeviceSessionManager.getInstance().getLegacyWorkKey();
            if (!TextUtils.isEmpty(workKey)) {
                result = AESUtil.AESBaseDecrypt(value, workKey.getBytes("UTF-8"), Base64Codec.decode(iv));
            } else {
                AppLogger.warn(TAG, "getWorkSecretKey decrypt failed.");
            }
        } catch (Exception e) {
            AppLogger.warn(TAG, "oldDecrypt failed.");
        }
        return result;
    }
}
