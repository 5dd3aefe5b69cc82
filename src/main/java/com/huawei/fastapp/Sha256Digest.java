/*
 * Computes a SHA-256 hash over byte ranges fed through updateRange; finish returns the digest and
 * resets state so the object can hash the next input.
 */
package com.huawei.fastapp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Sha256Digest
 */

public class Sha256Digest extends Checksum {

    public final MessageDigest digest;

    /**
     * Sha256Digest
     *
     * @throws NoSuchAlgorithmException NoSuchAlgorithmException
     */
    public Sha256Digest() throws NoSuchAlgorithmException {
        // 32 bytes is the SHA-256 output length.
        checkSize = 32;
        checkName = "SHA-256";
        digest = MessageDigest.getInstance(checkName);
    }

    @Override
    public void updateRange(byte[] data, int begin, int length) {
        digest.update(data, begin, length);
    }

    @Override
    public byte[] finish() {
        byte[] sha256 = digest.digest();
        digest.reset();
        return sha256;
    }

}
