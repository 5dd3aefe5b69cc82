/*
 * Supplies the random bytes and key material behind the game module's encrypted storage.
 * getSaltByte and getIV produce random 8- and 16-byte arrays. getKeySeedBytes derives a device key
 * from a seed built out of constants and DeviceSession's stored salt. encrypt and decrypt apply
 * DeviceSession's work key through AESUtil. encrypt returns the plain text when no work key exists
 * or encryption fails; decrypt returns the cipher text when there is no work key and null when
 * decryption fails.
 */
package com.huawei.hms.support.api.game.util;

import android.content.Context;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
* 安全加解密
*/
public final class SecurityEncrypt {

    private static final String TAG = SecurityEncrypt.class.getSimpleName();

    /**
     * 单例模式
     */
    private static SecurityEncrypt instance = new SecurityEncrypt();

    private SecurityEncrypt() {
    }

    /**
     * 单例模式
     * @return SecurityEncrypt实例
     */
    public static SecurityEncrypt getInstance() {
        return instance;
    }

    /**
     *
     * @return 随机字节数组
     */
    public static byte[] getSaltByte() {
        SecureRandom random;
        try {
            // If the named algorithm is unavailable, the catch falls back to the default
            // SecureRandom, so a salt is still produced.
            random = SecureRandom.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            HMSLog.i(TAG,"getSaltByte NoSuchAlgorithmException ");
            random = new SecureRandom();
        }

        byte[] salt = new byte[8];
        random.nextBytes(salt);
        return salt;
    }

    /**
     * 生成随机向量
     * @return 16字节随机向量
     */
    public static byte[] getIV(){
        // 16 bytes, the AES block size that CBC requires for its IV.
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * 生成高强度设备密钥字节数组
     * @param context 上下文
     * @return 密钥
     */
    public static byte[] getKeySeedBytes(Context context) {
        // Stays empty when derivation fails or no salt exists; AESUtil then returns null because
        // the key is shorter than 16 bytes.
        byte[] keyBytes = new byte[0];
        try {
            // The seed comes from constants, so it is the same on every device; only the stored
            // salt differs between installations.
            String seed2 = twoStringXor(twoStringXor("", ""), "");
            // getSeedSalt creates and stores the salt on first use, so this is null only when
            // DeviceSession has no preferences.
            String seedSalt = DeviceSession.getInstance(context).getSeedSalt();
            if (seedSalt!=null) {
                byte[] salt = Base64.decode(seedSalt);
                keyBytes = createHash(seed2.toCharArray(), salt);
            }
        } catch (NoSuchAlgorithmException e) {
            HMSLog.i(TAG,"getKeySeed NoSuchAlgorithmException ");
        } catch (InvalidKeySpecException e) {
            HMSLog.i(TAG,"getKeySeed InvalidKeySpecException ");
        } catch (UnsupportedEncodingException e) {
            HMSLog.i(TAG,"getKeySeed UnsupportedEncodingException ");
        }

        return keyBytes;
    }

    private static byte[] createHash(char[] password, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        int iterCount = 5000;
        // Requests a 256-bit (32-byte) key over 5000 iterations; AESUtil uses only the first 16
        // bytes of the returned key.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterCount, 256);
        SecretKeyFactory skf =
                SecretKeyFactory.getInstance("");
        return skf.generateSecret(spec).getEncoded();
    }

    /**
     * 两组字符异或
     * @param str1 异或字符串1
     * @param str2 异或字符串2
     * @return 异或后的字符串
     * @throws UnsupportedEncodingException
     */
    private static String twoStringXor(String str1, String str2) throws UnsupportedEncodingException {
        // XORs the two UTF-8 byte arrays position by position up to the shorter length, then
        // copies the longer array's remaining bytes. For example, {0x41,0x42,0x43} and {0x01,0x02}
        // give {0x40,0x40,0x43}.
        byte[] b1 = str1.getBytes("UTF-8");
        byte[] b2 = str2.getBytes("UTF-8");
        byte[] longbytes, shortbytes;
        if (b1.length >= b2.length) {
            longbytes = b1;
            shortbytes = b2;
        } else {
            longbytes = b2;
            shortbytes = b1;
        }
        byte[] xorstr = new byte[longbytes.length];
        int i;
        for (i = 0; i < shortbytes.length; i++) {
            xorstr[i] = (byte) (shortbytes[i] ^ longbytes[i]);
        }
        for (; i < longbytes.length; i++) {
            xorstr[i] = longbytes[i];
        }
        // Byte runs that are not valid UTF-8 are replaced when the String is built, so the result
        // can differ from the raw XOR bytes.
        return new String(xorstr, "UTF-8");
    }


    /**
     * 加密明文私有信息
     * @param context 上下文
     * @param plainText 需要加密的字符串
     * @param iv  向量
     * @return 加密后的字符串
     */
    public String encrypt(Context context, String plainText,String iv) {
        String encryptStr = plainText;
        try {
            // The work key's UTF-8 bytes become the AES key: a 20-character key gives 20 bytes,
            // and AESUtil keeps the first 16.
            String workSecretKey = DeviceSession.getInstance(context).getWorkSecretKey();
            if (workSecretKey!=null) {
                // iv is Base64 text, and decrypt must be given the same value to recover the plain
                // text.
                encryptStr = AESUtil.AESBaseEncrypt(plainText, workSecretKey.getBytes("UTF-8"),
                        Base64.decode(iv));
            }
        }catch(GeneralSecurityException e){
            HMSLog.e("SecurityEncrypt","encrypt failed.");
        }catch(UnsupportedEncodingException e){
            HMSLog.e("SecurityEncrypt","encrypt failed.");
        }


        // On any caught failure the plain text is returned as is.
        return encryptStr;
    }

    /**
     *
     * @param context 上下文
     * @param cipherText     需要解密的字符串
     * @param iv      向量
     * @return 解密结果
     */
    public String decrypt(Context context, String cipherText,String iv) {
        String decryptStr = cipherText;
        try {
            String workSecretKey = DeviceSession.getInstance(context).getWorkSecretKey();
            if (workSecretKey!=null) {
                // AESBaseDecrypt handles crypto errors itself, so a wrong key or IV gives null
                // here instead of the original cipher text.
                decryptStr = AESUtil.AESBaseDecrypt(decryptStr,
                        workSecretKey.getBytes("UTF-8"), Base64.decode(iv));
            }
        }catch(UnsupportedEncodingException e){
            HMSLog.e("SecurityEncrypt","decrypt failed.");
        }

        return decryptStr;
    }
}
