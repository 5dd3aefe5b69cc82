package com.huawei.fastapp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SHA-256 integrity check.
 */
public class Sha256Digest extends Checksum {
    public final MessageDigest sha256;

    /**
     * Constructor that initialize the check name and check size.
     *
     * @throws NoSuchAlgorithmException when the platform has no SHA-256.
     */
    public Sha256Digest() throws NoSuchAlgorithmException {
        checkSize = 32;
        checkName = "SHA-256";
        sha256 = MessageDigest.getInstance("SHA-256");
    }

    @Override
    public byte[] finish() {
        // digest() also resets the digest for the next run.
        return sha256.digest();
    }

    @Override
    public void updateRange(byte[] bytes, int offset, int length) {
        sha256.update(bytes, offset, length);
    }
}
