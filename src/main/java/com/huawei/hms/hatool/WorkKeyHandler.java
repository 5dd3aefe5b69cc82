/*
 * Holds one process-wide work key: a random 16-character string, stored as iv, plus its RSA
 * encryption under the configured public key and its creation time. refreshWorkKey makes a new key
 * when none exists or the stored one is older than 12 hours; the getters read the current values.
 * The setters of WorkKeyData write into the handler's workKeyData object, which is the only
 * instance created.
 */
package com.huawei.hms.hatool;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

public class WorkKeyHandler {
    private static WorkKeyHandler instance = new WorkKeyHandler();
    private WorkKeyData workKeyData = new WorkKeyData();

    public class WorkKeyData {
        long timestamp = 0;
        String iv;
        String encryptedKey;

        public void setTimestamp(long timestamp) {
            // Writes through the outer handler's field; since that field holds this same object,
            // the effect matches setting this.timestamp.
            WorkKeyHandler.this.workKeyData.timestamp = timestamp;
        }

        public void setIv(String iv) {
            WorkKeyHandler.this.workKeyData.iv = iv;
        }

        public void setEncryptedKey(String encryptedKey) {
            WorkKeyHandler.this.workKeyData.encryptedKey = encryptedKey;
        }
    }

    public static WorkKeyHandler getInstance() {
        return instance;
    }

    public long getTimestamp() {
        return this.workKeyData.timestamp;
    }

    public String getIv() {
        return this.workKeyData.iv;
    }

    public String getEncryptedKey() {
        return this.workKeyData.encryptedKey;
    }

    public void refreshWorkKey(String serviceTag, String eventType) {
        long timestamp = getTimestamp();
        String publicKey = RsaKeyConfig.getPublicKey(serviceTag, eventType);
        // Without a public key, the stored key, iv and timestamp stay as they were.
        if (publicKey == null || publicKey.isEmpty()) {
            HaLogger.warn("WorkKeyHandler", "get rsa pubkey config error");
            return;
        }
        // Keep the stored key while its timestamp is no older than 12 hours.
        if (timestamp == 0) {
            // No stored key yet; a new one is created below.
            timestamp = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - timestamp <= 43200000) {
            // 12 × 60 × 60 × 1000 = 43,200,000 ms, so a key exactly 12 hours old is still kept.
            return;
        }
        // The plaintext random key is kept as iv and its RSA-encrypted form as encryptedKey.
        String randomKey = EncryptUtil.generateSecureRandomStr(16);
        String encryptedKey = RsaCipher.encrypt(publicKey, randomKey);
        this.workKeyData.setTimestamp(System.currentTimeMillis());
        this.workKeyData.setIv(randomKey);
        this.workKeyData.setEncryptedKey(encryptedKey);
    }
}
