/*
 * Static entry points for AES encryption and decryption, SHA-256 hashing and HMAC-SHA256 with
 * Base64 output, each passing its arguments unchanged to CryptoHelper or HmacHelper.
 */
package com.huawei.appgallery.foundation.security.encrypt;

import com.huawei.fastapp.CryptoHelper;
import com.huawei.fastapp.HmacHelper;

import java.io.UnsupportedEncodingException;

public class EncryptUtil {
    /**
     * Marked deprecated, and the only method here that declares UnsupportedEncodingException,
     * which callers must handle.
     */
    @Deprecated
    public static String AESBaseDecrypt(String keyid, byte[] vector) throws UnsupportedEncodingException {
        return CryptoHelper.aesBaseDecrypt(keyid, vector);
    }

    public static String aesDecrypt(String source) {
        return CryptoHelper.aesDecrypt(source);
    }

    public static String aesEncrypt(String source) {
        return CryptoHelper.aesEncrypt(source);
    }

    /**
     * The secret comes first and the data second.
     */
    public static String hmacSha256Base64(String secrect, String data) {
        return HmacHelper.hmacSha256Base64(secrect, data);
    }

    public static String sha256(String data) {
        return CryptoHelper.sha256(data);
    }
}
