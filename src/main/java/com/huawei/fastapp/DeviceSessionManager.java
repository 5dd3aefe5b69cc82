/*
 * Keeps device-level session secrets and client settings in one preferences store named by
 * SP_NAME, reached through a lazily created process-wide instance. Secrets are created on first
 * request, persisted, and cached in fields under LOCK, so later calls return the same value
 * without reading storage again. The work key takes one of two paths chosen by API level: a key
 * wrapped under an Android KeyStore alias on API 23 and later, or a key encrypted with a root key
 * and a stored IV on older releases. The other getters and setters read and write plain settings
 * such as backup URLs, the service zone, domain sets and the pad flag, with fixed defaults when a
 * key is absent.
 */
package com.huawei.fastapp;

import com.huawei.hms.support.api.game.util.AESUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS;
import com.huawei.secure.android.common.encrypt.utils.RootKeyUtil;
import com.huawei.secure.android.common.util.HexUtil;

import java.util.Set;

public final class DeviceSessionManager {
    private static final String SP_NAME = "DeviceSessionV4";

    public static final String KEY_SECRET = "appstore.secret.key.param";

    public static final String KEY_WORK_SECRET = "appstore.work.secret.key.param";

    public static final String KEY_WORK_IV = "appstore.work.iv.key.param";

    public static final String KEY_WORK_SECRET_EX = "appstore.work.secret.key.param.ex";

    public static final String KEY_WORK_IV_EX = "appstore.work.iv.key.param.ex";

    public static final String KEY_WORK_SECRET_KS = "appstore.work.secret.key.param.ks";

    public static final String WORK_KEY_ALIAS = "com.huawei.appmarket_workkey_aes_alias";

    public static final String KEY_SEED_SALT = "appstore.seed.salt.param";

    public static final String KEY_AES_IV = "appstore.aes.iv.param";

    public static final String KEY_STORE_BACKUP_URL = "appstore.client.storeBackupUrl.param";

    public static final String KEY_UC_BACKUP_URL = "appstore.client.ucBackupUrl.param";

    public static final String KEY_VERSION_CODE = "appstore.client.version.code.param";

    public static final String KEY_SERVICE_ZONE = "appstore.service.zone";

    public static final String KEY_GAME_WAP_DOMAIN = "appstore.client.gameServerWapDomain.param.v1";

    public static final String KEY_HMS_TRACK_ENABLE = "appstore.sign.hms.istrackenable";

    public static final String KEY_IS_PAD = "appstore.devic.is.pad.param";

    public static final int PAD_YES = 1;

    public static final int TYPE_STORE_URL = 3;

    public static final int TYPE_UC_URL = 4;

    /**
     * LOCK guards the lazily filled secret, salt, IV and work key caches, while INSTANCE_LOCK
     * guards only the creation of INSTANCE.
     */
    public static final byte[] LOCK = new byte[] {};

    public static final Object INSTANCE_LOCK = new Object();

    public static final int MIN_SECRET_LENGTH = 32;

    /**
     * 2 * 60 * 1000 gives 120000 ms, which is two minutes.
     */
    public static final long SESSION_TIMEOUT_MS = 2 * 60 * 1000L;

    public static DeviceSessionManager INSTANCE = null;

    public final SecretSharedPreferences sessionPrefs;

    public String secretCache = null;

    public String workSecretCache = null;

    /**
     * Set only when getSecretKey generates a new secret; it stays 0 when a stored secret was
     * loaded instead.
     */
    public long secretUpdateTime = 0;

    public String saltCache;

    public String ivCache;

    public String workKeyCache = null;

    public String workKeyHex = null;

    /**
     * -1 means not yet resolved; isPadDevice fills padStatus from the stored flag and tabletFlag
     * with 1 or 0 from device detection.
     */
    public int padStatus = -1;

    public int tabletFlag = -1;

    /**
     * Held only in memory and never written to sessionPrefs, so it does not survive a process
     * restart.
     */
    public String serviceZoneOverride = null;

    public static final String TAG = "xo1";

    public DeviceSessionManager(Context context) {
        sessionPrefs = new SecretSharedPreferences(SP_NAME);
    }

    public static DeviceSessionManager getInstance() {
        synchronized (INSTANCE_LOCK) {
            // The check and the creation both happen inside the lock, so concurrent first callers
            // end up sharing one instance.
            if (INSTANCE == null) {
                INSTANCE = new DeviceSessionManager(ApplicationWrapper.d().b());
            }
            return INSTANCE;
        }
    }

    /**
     * The token is stored before it is returned, so the persisted value and the returned value are
     * the same; getSecretKey calls this while holding LOCK.
     */
    @SuppressLint("TrulyRandom")
    public final String generateSecret(String key) {
        String token = SecurityUtils.generateRandomToken();
        sessionPrefs.putSecretString(key, token);
        return token;
    }

    @SuppressLint("TrulyRandom")
    public String getSecretKey() {
        synchronized (LOCK) {
            if (secretCache == null) {
                secretCache = sessionPrefs.getSecretString(KEY_SECRET, null);
                // A stored value shorter than 32 characters is treated as absent and replaced; for
                // example, a 20-character value is overwritten with a fresh token.
                if (secretCache == null || secretCache.length() < MIN_SECRET_LENGTH) {
                    secretCache = generateSecret(KEY_SECRET);
                    secretUpdateTime = System.currentTimeMillis();
                }
            }
            return secretCache;
        }
    }

    public String getWorkKey() {
        synchronized (LOCK) {
            // The result is cached for the life of the process, so the API-level branch and
            // storage are consulted only on the first call.
            if (workKeyHex == null) {
                workKeyHex = getWorkSecret();
            }
            return workKeyHex;
        }
    }

    // KeyStore-backed on API 23+, root-key encrypted otherwise
    public final String getWorkSecret() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getWorkSecretKs();
        } else {
            return getWorkSecretFromRootKey();
        }
    }

    public final String getWorkSecretKs() {
        String secretEx = sessionPrefs.getString(KEY_WORK_SECRET_KS, null);
        // With no wrapped key stored yet, a new 16-byte key is made, and only its
        // KeyStore-encrypted form is written to preferences.
        if (TextUtils.isEmpty(secretEx)) {
            byte[] secretKey = SecurityUtils.generateRandomBytes(16);
            String secret = HexUtil.byteArray2HexStr(AesGcmKS.encrypt(WORK_KEY_ALIAS, secretKey));
            sessionPrefs.putString(KEY_WORK_SECRET_KS, secret);
            // Returns the plaintext key as hex; 16 bytes give 32 hex characters.
            return HexUtil.byteArray2HexStr(secretKey);
        } else {
            return HexUtil.byteArray2HexStr(
                    AesGcmKS.decrypt(WORK_KEY_ALIAS, HexUtil.hexStr2ByteArray(secretEx)));
        }
    }

    public final String getWorkSecretFromRootKey() {
        RootKeyUtil rootKey = RootKeyProvider.getRootKey();
        // On first use getWorkSecretEx creates and stores the ciphertext, so it exists before it
        // is decrypted here with the same stored IV.
        String secretEx = getWorkSecretEx();
        byte[] workIv = getWorkIvBytes();
        return HexUtil.byteArray2HexStr(AesGcmUtil.decrypt(HexUtil.hexStr2ByteArray(secretEx),
                rootKey, workIv));
    }

    public final String getWorkSecretEx() {
        String secretEx = sessionPrefs.getString(KEY_WORK_SECRET_EX, null);
        // The IV is read or created before the branch, so it is already in storage when encryption
        // runs, and the same stored value is later read back for decryption.
        byte[] workIv = getWorkIvBytes();
        if (TextUtils.isEmpty(secretEx)) {
            byte[] secretKey = SecurityUtils.generateRandomBytes(16);
            RootKeyUtil rootKey = RootKeyProvider.getRootKey();
            byte[] encrypt = AesGcmUtil.encrypt(secretKey, rootKey, workIv);
            secretEx = HexUtil.byteArray2HexStr(encrypt);
            sessionPrefs.putString(KEY_WORK_SECRET_EX, secretEx);
            // Returns the hex ciphertext, not the key itself; getWorkSecretFromRootKey decrypts
            // it.
            return secretEx;
        } else {
            return secretEx;
        }
    }

    public final byte[] getWorkIvBytes() {
        String workIv = sessionPrefs.getString(KEY_WORK_IV_EX, null);
        // The IV is generated once and then reused for every later encryption or decryption of the
        // work secret.
        if (TextUtils.isEmpty(workIv)) {
            workIv = SecurityUtils.generateRandomString(16);
            sessionPrefs.putString(KEY_WORK_IV_EX, workIv);
        }
        return HexUtil.hexStr2ByteArray(workIv);
    }

    @Deprecated
    public String getSeedSalt() {
        synchronized (LOCK) {
            if (saltCache == null) {
                saltCache = sessionPrefs.getString(KEY_SEED_SALT, null);
                // Eight random bytes are encoded and persisted, so the salt stays the same across
                // restarts.
                if (saltCache == null) {
                    saltCache = Base64Codec.encode(SecurityUtils.generateRandomBytes(8));
                    sessionPrefs.putString(KEY_SEED_SALT, saltCache);
                }
            }
            return saltCache;
        }
    }

    @Deprecated
    public String getAesIv() {
        synchronized (LOCK) {
            if (ivCache == null) {
                ivCache = sessionPrefs.getString(KEY_AES_IV, null);
                if (ivCache == null) {
                    ivCache = Base64Codec.encode(EncryptionHelper.generateRandomBytes());
                    sessionPrefs.putString(KEY_AES_IV, ivCache);
                }
            }
            return ivCache;
        }
    }

    @Deprecated
    public String getLegacyWorkKey() {
        synchronized (LOCK) {
            if (workKeyCache == null) {
                String secret = sessionPrefs.getString(KEY_WORK_SECRET, null);
                String iv = sessionPrefs.getString(KEY_WORK_IV, null);
                // When either stored value is missing, the cache stays null and the next call
                // tries again.
                if (secret != null && iv != null) {
                    workKeyCache = AESUtil.AESBaseDecrypt(
                            secret, EncryptionHelper.getKeySeedBytes(), Base64Codec.decode(iv));
                }
            }
            return workKeyCache;
        }
    }

    /**
     * Absent keys yield "" for the URLs and the zone, -1 for the version code, 0 for the pad flag,
     * null for the domain set and false for tracking.
     */
    public String getStoreBackupUrl() {
        return sessionPrefs.getString(KEY_STORE_BACKUP_URL, "");
    }

    public String getUcBackupUrl() {
        return sessionPrefs.getString(KEY_UC_BACKUP_URL, "");
    }

    public int getVersionCode() {
        return sessionPrefs.getInt(KEY_VERSION_CODE, -1);
    }

    public String getServiceZone() {
        return sessionPrefs.getString(KEY_SERVICE_ZONE, "");
    }

    public String getServiceZoneOverride() {
        return serviceZoneOverride;
    }

    public Set<String> getWapDomains() {
        return sessionPrefs.getStringSet(KEY_GAME_WAP_DOMAIN, null);
    }

    public boolean isHmsTrackEnabled() {
        return sessionPrefs.getBoolean(KEY_HMS_TRACK_ENABLE, false);
    }

    public int getPadFlag() {
        return sessionPrefs.getInt(KEY_IS_PAD, 0);
    }

    public boolean isPadDevice() {
        // The stored flag is read once through the singleton and kept in padStatus for later
        // calls.
        if (-1 == padStatus) {
            padStatus = getInstance().getPadFlag();
        }
        if (padStatus == PAD_YES) {
            return true;
        }

        // A stored value of 1 returns early; otherwise device detection decides, so a stored 0 on
        // a device detected as a tablet sets tabletFlag to 1 and returns true.
        if (-1 == tabletFlag) {
            tabletFlag = SystemUtils2.isTabletDevice() ? 1 : 0;
        }
        return tabletFlag == 1;
    }

    public void setStoreBackupUrl(String backupUrl) {
        // A null or empty URL is ignored, leaving the previous backup URL in place.
        if (TextUtils.isEmpty(backupUrl)) {
            return;
        }
        try {
            // The in-memory server address is updated before the value is committed; an exception
            // from either step is logged and not rethrown.
            ServerAddrConfig.getServerAddr("server.store")
                    .setBackupAddr(backupUrl);
            SharedPreferences.Editor editor = sessionPrefs.edit();
            editor.putString(KEY_STORE_BACKUP_URL, backupUrl);
            editor.commit();
        } catch (Exception e) {
            AppLogger.error("DeviceSession",
                    "setStoreUrl error:" + e.toString());
        }
    }

    public void setUcBackupUrl(String backupUrl) {
        if (TextUtils.isEmpty(backupUrl)) {
            return;
        }
        // Same order as setStoreBackupUrl, but exceptions here reach the caller.
        ServerAddrConfig.getServerAddr("server.uc")
                .setBackupAddr(backupUrl);
        SharedPreferences.Editor editor = sessionPrefs.edit();
        editor.putString(KEY_UC_BACKUP_URL, backupUrl);
        editor.commit();
    }

    public void setVersionCode(int versionCode) {
        // commit writes synchronously before returning.
        sessionPrefs.edit().putInt(KEY_VERSION_CODE, versionCode).commit();
    }

    public void setServiceZone(String zone) {
        sessionPrefs.putString(KEY_SERVICE_ZONE, zone);
        // The broadcast is sent after storing, so receivers that call getServiceZone see the new
        // zone.
        Intent intent = new Intent("com.huawei.appmarket.oobe.ACTION_CHECK_SERVICE_ZONE");
        LocalBroadcastHelper.getInstance(ApplicationWrapper.d().b()).sendBroadcast(intent);
    }

    public void setServiceZoneOverride(String zone) {
        serviceZoneOverride = zone;
    }

    public void setWapDomains(Set<String> appgallerygamedomainSet) {
        AppLogger.info(TAG, "setWapDomain, domainSet:" + appgallerygamedomainSet);
        // A null or empty set is ignored and the previously stored domains are kept; the log line
        // is written in every case.
        if (appgallerygamedomainSet != null && !appgallerygamedomainSet.isEmpty()) {
            sessionPrefs.putStringSet(KEY_GAME_WAP_DOMAIN, appgallerygamedomainSet);
        }
    }

    public void setHmsTrackEnabled(boolean enabled) {
        sessionPrefs.putBoolean(KEY_HMS_TRACK_ENABLE, enabled);
    }

    public void setPadFlag(int padFlag) {
        sessionPrefs.edit().putInt(KEY_IS_PAD, padFlag).commit();
    }

    public void setBackupUrl(int type, String url) {
        // Types other than 3 and 4 are ignored.
        if (type == TYPE_STORE_URL) {
            setStoreBackupUrl(url);
        } else if (type == TYPE_UC_URL) {
            setUcBackupUrl(url);
        }
    }
}
