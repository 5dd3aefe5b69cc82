/*
 * Converts strings in both directions through a_2, using a value that l derives from the context.
 * encrypter and decrypter pair a_2.t and a_2.k with l.b, while encrypterOld pairs a_2.v with l.a.
 */
package com.huawei.hms.aaid.encrypt;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.opendevice.l;
import com.huawei.secure.android.common.encrypt.aes.a_2;

/**
 * 加解密类
 *
 */
public class PushEncrypter {

    /**
     * 加密
     *
     * @param input   加密数据
     */
    public static String encrypter(Context context, String input) {
        // Null or empty input returns an empty string and skips the l and a_2 calls entirely.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        return a_2.t(input, l.b(context));
    }

    /**
     * 解密
     *
     * @param cipher  解密数据
     */
    public static String decrypter(Context context, String cipher) {
        if (TextUtils.isEmpty(cipher)) {
            return "";
        }
        return a_2.k(cipher, l.b(context));
    }

    /**
     * 旧版加密
     */
    public static String encrypterOld(Context context, String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        return a_2.v(input, l.a(context));
    }
}
