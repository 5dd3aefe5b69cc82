/*
 * Encrypts and decrypts strings with AES-GCM under a work key kept per install. The key is 16
 * random bytes made on first use, sealed by the keystore-backed AesGcmKS under WORKKEY_AES_ALIAS,
 * and stored as hex in SecuritySharedPreferences. Later calls unseal it and pass it on as a hex
 * string. encryptByIv and decryptByIv add a new IV and a Base64 "cipher##iv" envelope around this.
 * Errors are logged and turned into empty or null results instead of being thrown.
 */
package com.huawei.qgbase.security;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.qgbase.log.QGLog;
import com.huawei.qgbase.util.Base64;
import com.huawei.qgbase.util.Random;
import com.huawei.secure.android.common.encrypt.aes.AesGcm;
import com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS;
import com.huawei.secure.android.common.util.HexUtil;

import java.nio.charset.StandardCharsets;

public class SecurityEncrypt {

    public static final String WORKKEY_AES_ALIAS = "com.huawei.qgbase.security";

    private static final String TAG = "QgBaseSecurityEncrypt";

    private static final String SECURITY_WORK_SECRET_KEY_PARAM_KS = "qgbase.work.secret.key.param.ks";

    private static SecurityEncrypt instance = new SecurityEncrypt();

    /**
     * Created lazily from the first Context seen and then kept, so later contexts are not used to
     * reach the preferences.
     */
    private static SecuritySharedPreferences ssp = null;

    private SecurityEncrypt() {}

    public static SecurityEncrypt getInstance() {
        return instance;
    }

    private String getWorkKey(Context context) {
        if (ssp == null) {
            ssp = SecuritySharedPreferences.getInstance(context);
        }
        return ssp.getString(SECURITY_WORK_SECRET_KEY_PARAM_KS, null);
    }

    /**
     * Synchronized so that two threads calling for the first time cannot each generate and store a
     * different key. Any exception from generating, sealing or unsealing yields null.
     */
    private synchronized String getWorkKeyByAesGcmKS(Context context) {
        try {
            // 先获取已有的workkey
            String oldWorkKey = getWorkKey(context);

            if (TextUtils.isEmpty(oldWorkKey)) {
                // 本地随机生成一个workkey（十六进制字符串）
                byte[] newWorkKey = Random.generateSecureRandom(16);
                String workKeyCiphertext = HexUtil.byteArray2HexStr(AesGcmKS.encrypt(WORKKEY_AES_ALIAS, newWorkKey));

                // 加工后保存到SP
                putWorkString(context, workKeyCiphertext);

                return HexUtil.byteArray2HexStr(newWorkKey);
            } else {
                return HexUtil.byteArray2HexStr(AesGcmKS.decrypt(WORKKEY_AES_ALIAS, HexUtil.hexStr2ByteArray(oldWorkKey)));
            }
        } catch (Exception e) {
            QGLog.e(TAG, "catch AesKsParamException");
        }
        return null;
    }

    private void putWorkString(Context context, String key) {
        if (ssp == null) {
            ssp = SecuritySharedPreferences.getInstance(context);
        }
        ssp.putString(SECURITY_WORK_SECRET_KEY_PARAM_KS, key);
    }

    /**
     * Returns "" if AesGcm throws. ivHex must be the same IV that was used to encrypt.
     */
    public String decrypt(Context context, String cipherText, String ivHex) {
        String plainText = "";
        try {
            plainText = AesGcm.decrypt(cipherText, getWorkKeyByAesGcmKS(context), ivHex);
        } catch (Exception e) {
            QGLog.w(TAG, "decrypt failed.");
        }
        return plainText;
    }

    /**
     * Reverses encryptByIv: it Base64-decodes the input, splits it on "##" and requires exactly
     * two parts, ciphertext then IV. For example, "c1##iv1" gives decrypt(c1, iv1), while text
     * with no separator or with extra separators gives null.
     */
    public String decryptByIv(Context context, String contentStr) {
        try {
            String key = new String(Base64.decode(contentStr), StandardCharsets.UTF_8);
            String[] content = key.split("##");
            if (content.length != 2) {
                return null;
            }
            return decrypt(context, content[0], content[1]);
        } catch (Exception e) {
            QGLog.e(TAG, "decryptByIv error");
        }
        return null;
    }

    public String encrypt(Context context, String plainText, String ivHex) {
        String cipherText = "";
        try {
            cipherText = AesGcm.encrypt(plainText, getWorkKeyByAesGcmKS(context), ivHex);
            QGLog.i(TAG, "encrypt successfully.");
        } catch (Exception e) {
            QGLog.e(TAG, "encrypt failed.");
        }
        return cipherText;
    }

    /**
     * Uses a new IV on each call and stores it beside the ciphertext, so the output alone is
     * enough for decryptByIv. If encrypt fails it returns "", and the envelope becomes "##" plus
     * the IV. decryptByIv still splits that into two parts and passes them on.
     */
    public String encryptByIv(Context context, String text) {
        try {
            String ivParam = getInstance().getIVHex();
            String content = encrypt(context, text,  ivParam) + "##" + ivParam;
            return Base64.encode(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            QGLog.e(TAG, "encryptByIv error");
            return "";
        }
    }

    /**
     * 生成初始化向量IV
     *
     * @return IV
     */
    public String getIVHex() {
        return Random.generateSecureRandomStr(12);
    }
}
