package com.huawei.appgallery.base.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes SHA-256 digests, 32 bytes long, of byte arrays or strings; the String overloads encode
 * the text and delegate to the byte version. Null data yields an empty array instead of an
 * exception, which differs from non-null empty input: that still produces a full digest. An empty
 * array is also returned when the algorithm cannot be obtained.
 */
public abstract class SHA256 {
    private static final String TAG = "SHA256";

    public static byte[] digest(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        try {
            // A fresh MessageDigest per call keeps concurrent calls independent, since one
            // instance holds per-digest state.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");

            byte[] digest = messageDigest.digest(data);
            if (digest != null) {
                return digest;
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException: 'SHA-256'");
        }
        return new byte[0];
    }

    /**
     * Encodes with the platform default charset, so the bytes hashed depend on that setting (UTF-8
     * on Android).
     */
    @NonNull
    public static byte[] digest(@Nullable String data) {
        if (data == null) {
            return new byte[0];
        }

        return digest(data.getBytes(Charset.defaultCharset()));
    }

    /**
     * Data is checked before the charset name, so null data with a null name returns an empty
     * array instead of throwing. An unknown name throws UnsupportedEncodingException from
     * getBytes.
     */
    @NonNull
    public static byte[] digest(@Nullable String data, @NonNull String charsetName)
            throws UnsupportedEncodingException {
        if (data == null) {
            return new byte[0];
        }

        if (charsetName == null) {
            throw new NullPointerException("charsetName must not be null.");
        }

        return digest(data.getBytes(charsetName));
    }

    /**
     * Same order of checks as the name-based overload, but a Charset object cannot fail lookup, so
     * no checked exception is declared.
     */
    @NonNull
    public static byte[] digest(@Nullable String data, @NonNull Charset charset) {
        if (data == null) {
            return new byte[0];
        }

        if (charset == null) {
            throw new NullPointerException("charset must not be null.");
        }

        return digest(data.getBytes(charset));
    }
}
