package com.huawei.fastapp;

import com.huawei.secure.android.common.encrypt.aes.AesGcm;
import com.huawei.secure.android.common.encrypt.utils.RootKeyUtil;

/**
 * 本地缓存数据加密
 *
 */
public class AesGcmUtil {
    /**
     * 数据加密
     *
     * @param content 明文
     * @param rootKeyUtil 加密因子
     * @param cbcIv 初始向量
     * @return 加密结果 byte 数组形式
     */
    public static byte[] encrypt(byte[] content, RootKeyUtil rootKeyUtil, byte[] cbcIv) {
        // Decryption needs the same root key and IV that were used here. The key is read from
        // rootKeyUtil again on every call.
        return AesGcm.encrypt(content, rootKeyUtil.getRootKey(), cbcIv);
    }

    /**
     * 数据解密
     *
     * @param encryptInfo 密文
     * @param rootKeyUtil 加密因子
     * @param cbcIv 初始向量 byte 数组形式
     * @return 解密后明文 byte 数组形式
     */
    public static byte[] decrypt(byte[] encryptInfo, RootKeyUtil rootKeyUtil, byte[] cbcIv) {
        return AesGcm.decrypt(encryptInfo, rootKeyUtil.getRootKey(), cbcIv);
    }
}
