/*
 * Keeps a per-device AES work key and a salt in the preferences file hms.game.sp.secret, creating
 * both on first use. getSeedSalt supplies the salt from which SecurityEncrypt.getKeySeedBytes
 * derives a key-encryption key. getWorkSecretKey uses that derived key to decrypt the stored work
 * key, or it generates, encrypts and stores a new key with a fresh IV. Both methods cache their
 * result and synchronize on one static lock. getWorkSecretKey reaches getSeedSalt through
 * SecurityEncrypt while holding that lock, which works because Java monitors are re-entrant.
 */
package com.huawei.hms.support.api.game.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/**
* 设备会话密钥
*/

public final class DeviceSession {
    private static final String TAG = "DeviceSession";
    
    /**
    * 安全加密密钥长度的最小值
    */
    public static final int SECRETKEY_MIN_LENGTH = 16;
    
    private static final String WORK_SECRET_KEY_PARAM = "hms.game.work.secret.key.param";
    
    private static final String WORK_IV_KEY_PARAM = "hms.game.work.iv.key.param";
    
    private static final String SEED_SALT_PARAM = "hms.game.seed.salt.param";
    
    private static final byte[] LOCK = new byte[0];
    
    private static DeviceSession instance = null;
    
    private Context mContext = null;
    
    private GamePreferences mPreferenses = null;
    
    private String workSecretKey = null;
    
    private String seedSalt = null;
    
    /**
     * A null context leaves both fields null; because the instance is cached, both key methods
     * then return null for the life of the process.
     */
    private DeviceSession(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
            mPreferenses = new GamePreferences(context, "hms.game.sp.secret");
        }
    }
    
    /**
     * 单例模式
     *
     * @param context 执行环境上下文
     * @return @DeviceSession
     */
    public static synchronized DeviceSession getInstance(Context context) {
        // Only the first call's context is used, and contexts passed later are ignored.
        if (instance == null) {
            instance = new DeviceSession(context);
        }
        
    
        return instance;
    }
    
    /**
     * 获取设备工作密钥
     * @return 工作密钥
     */
    public String getWorkSecretKey() {
        synchronized (LOCK) {
            if (workSecretKey == null) {
                if (this.mContext == null || this.mPreferenses == null) {
                    return null;
                }
    
                // 获取密钥解密密钥，如果失败则需要重新获取
                String workEncryptKey = mPreferenses.getString(WORK_SECRET_KEY_PARAM);
                String iv = mPreferenses.getString(WORK_IV_KEY_PARAM);
    
                // 解密密钥
                if (!TextUtils.isEmpty(workEncryptKey) && !TextUtils.isEmpty(iv)) {
                    // A changed salt or a corrupted stored value makes AESBaseDecrypt return null,
                    // which leads into the regeneration branch below.
                    workSecretKey = AESUtil.AESBaseDecrypt(workEncryptKey,
                            SecurityEncrypt.getKeySeedBytes(mContext), Base64.decode(iv));
                }
    
                if (workSecretKey == null || workSecretKey.length() < SECRETKEY_MIN_LENGTH) {
    
                    // 自动生成AES工作密钥
                    workSecretKey = String.valueOf(new SecureRandom().nextLong());
                    workSecretKey = formatKey(workSecretKey);
                    // A fresh 16-byte IV is made for each new key and stored in Base64 next to the
                    // ciphertext, so a later process can decrypt the key. The plain key itself is
                    // not written.
                    byte[] ivBytes  = SecurityEncrypt.getIV();
                    try {
                        workEncryptKey = AESUtil.AESBaseEncrypt(workSecretKey,
                                SecurityEncrypt.getKeySeedBytes(mContext), ivBytes);
                    } catch (GeneralSecurityException e) {
                        HMSLog.e(TAG, "getWorkSecretKey AESBaseEncrypt GeneralSecurityException error.");
                    } catch (UnsupportedEncodingException e) {
                        HMSLog.e(TAG, "getWorkSecretKey AESBaseEncrypt UnsupportedEncodingException error.");
                    }
    
                    mPreferenses.saveString(WORK_SECRET_KEY_PARAM, workEncryptKey);
                    mPreferenses.saveString(WORK_IV_KEY_PARAM, Base64.encode(ivBytes));
                }
            }
    
            return workSecretKey;
        }
    }
    
    /**
     * 格式化密钥
     * @param key 密钥
     * @return 格式化后的密钥
     */
    public static String formatKey(String key) {
        // Keys of 16 or more characters are returned unchanged.
        if (key.length() < SECRETKEY_MIN_LENGTH) {
            return String.format("", key).replaceAll("", "0");
        } else {
            return key;
        }
    }
    
    /**
     * @return seedSalt
     */
    public String getSeedSalt() {
        synchronized (LOCK) {
            // The salt is created once and persisted. If it is lost, the stored work key can no
            // longer be decrypted, and getWorkSecretKey then generates a replacement.
            if (seedSalt == null) {
                if (mPreferenses == null) {
                    return null;
                }
                seedSalt = mPreferenses.getString(SEED_SALT_PARAM);
                if (TextUtils.isEmpty(seedSalt)) {
                    seedSalt = Base64.encode(SecurityEncrypt.getSaltByte());
                    mPreferenses.saveString(SEED_SALT_PARAM, seedSalt);
                }
            }
            return seedSalt;
        }
    }
    
}
