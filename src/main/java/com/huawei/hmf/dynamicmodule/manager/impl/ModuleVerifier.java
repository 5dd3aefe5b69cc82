/*
 * Checks a downloaded module file in three steps, and all of them must pass. First, the expected
 * SHA-256, given as URL-safe Base64, must decode. Second, it must equal the digest streamed from
 * the file. Third, SignatureVerifier must accept the signature under the certificate using
 * SHA256withRSA. A missing input, a decode error or a read failure gives false rather than an
 * exception.
 */
package com.huawei.hmf.dynamicmodule.manager.impl;

import android.text.TextUtils;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A downloaded module is accepted only when its SHA-256 is the one the update service gave, and the service's
 * certificate verifies the signature over that digest.
 */
public enum ModuleVerifier {
    INSTANCE;

    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    public boolean verify(String path, String sha256, String cert, String signature) {
        if (TextUtils.isEmpty(sha256) || TextUtils.isEmpty(signature)) {
            return false;
        }
        byte[] expected;
        try {
            // URL_SAFE reads '-' and '_' where standard Base64 has '+' and '/'; malformed text
            // throws IllegalArgumentException, handled as a mismatch.
            expected = Base64.decode(sha256, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return false;
        }
        byte[] actual = digest(path);
        // A null digest means the file could not be read; digests of different length or content
        // compare unequal.
        if (actual == null || !MessageDigest.isEqual(expected, actual)) {
            return false;
        }
        // The signature is checked over the sha256 text as received, not over the decoded bytes.
        return SignatureVerifier.verifySignature(cert, signature, sha256, SIGNATURE_ALGORITHM);
    }

    /**
     * Reads in 8192-byte chunks, so the whole file never has to fit in memory.
     */
    private static byte[] digest(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return digest.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
