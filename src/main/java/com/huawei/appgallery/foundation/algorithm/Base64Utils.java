package com.huawei.appgallery.foundation.algorithm;

import com.huawei.fastapp.Base64Codec;

/**
 * Every method delegates to Base64Codec, so null and malformed input behave as the codec defines.
 */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static byte[] decode(String str) {
        return Base64Codec.decode(str);
    }

    public static String encode(byte[] bytes) {
        return Base64Codec.encode(bytes);
    }

    public static String encode(byte[] bytes, int length) {
        return Base64Codec.encode(bytes, length);
    }
}
