/*
 * Computes SHA-256 digests of byte arrays or strings. It returns an empty array, never null, when
 * the input is null or the algorithm is unavailable.
 */
package com.huawei.appgallery.agd.serverreq.utils.os;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA256 Calculation Tool
 */
public abstract class SHA256 {
    public static byte[] digest(byte[] msg) {
        if (msg == null) {
            return new byte[] {};
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] bytes = md.digest(msg);
            if (bytes != null) {
                return bytes;
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("SHA256", "NoSuchAlgorithmException: 'SHA-256'");
        }

        // Reached only after a NoSuchAlgorithmException (or a null digest), so callers must treat
        // an empty array as a failure.
        return new byte[] {};
    }

    /**
     * SHA-256
     */
    @NonNull
    public static byte[] digest(@Nullable String msg) {
        if (msg == null) {
            return new byte[] {};
        }

        // The text is encoded with the platform default charset, so the same string can hash
        // differently where the default differs.
        return digest(msg.getBytes(Charset.defaultCharset()));
    }
}
