/*
 * Static facade that forwards Base64 decoding and encoding to Base64Codec, including an encode
 * overload that passes a length through; it cannot be instantiated.
 */
package com.huawei.appgallery.foundation.algorithm;

import com.huawei.fastapp.Base64Codec;

public final class Base64Utils {
    private Base64Utils() {
    }

    public static byte[] decode(String base64) {
        return Base64Codec.decode(base64);
    }

    public static String encode(byte[] bytes) {
        return Base64Codec.encode(bytes);
    }

    public static String encode(byte[] bytes, int length) {
        return Base64Codec.encode(bytes, length);
    }
}
