package com.huawei.fastapp;

import java.security.NoSuchAlgorithmException;

import org.tukaani.xz.UnsupportedOptionsException;
import org.tukaani.xz.XZ;

/**
 * Abstract class for calculating the integrity check values.
 */
public abstract class Checksum {

    public String checkName;
    public int checkSize;

    /**
     * Updates the check with the whole given array.
     *
     * @param buf: Byte array.
     **/
    public void update(byte[] buf) {
        // Covers the whole array; a null buf throws NullPointerException when its length is read.
        this.updateRange(buf, 0,  buf.length);
    }

    /**
     * Returns the name of the integrity check.
     *
     * @return String:Name of the check.
     **/
    public String getName() {
        return checkName;
    }

    /**
     * Returns the size of the integrity check.
     *
     * @return integer: Size of the check.
     **/
    public int getSize() {
        return checkSize;
    }

    /**
     * Returns the object of the respective check type.
     *
     * @param checkID: Integer.
     * @return Checksum.
     * @throws UnsupportedOptionsException when Check ID not supported.
     * @CheckTypes : CHECK_NONE -> No check(Integrity, Signature) is done.
     * CHECK_CRC32 -> CRC32 check is applied.
     * CHECK_CRC64 -> CRC64 check is applied.
     * CHECK_SHA256 -> SHA256 check is applied.
     **/
    public static Checksum create(int checkID) throws UnsupportedOptionsException {
        // Returns a new instance on each call, so callers never share running state.
        switch (checkID) {
            case XZ.CHECK_NONE:
                return new NoneChecksum();

            case XZ.CHECK_CRC32:
                return new Crc32Checksum();

            case XZ.CHECK_CRC64:
                return new Crc64();

            case XZ.CHECK_SHA256:
                // If SHA-256 is unavailable, control falls through to default. The caller then
                // gets UnsupportedOptionsException, never null.
                try {
                    return new Sha256Digest();
                } catch (NoSuchAlgorithmException e) {
                    // Ignore the exception.
                }
            // Also reached for unknown IDs and for CHECK_SHA256 when the digest cannot be created.
            default:
                throw new UnsupportedOptionsException(
                        "Unsupported Check ID " + checkID);
        }
    }

    /**
     * Returns the byte array of the respective Signature.
     *
     * @return byte array output.
     * @see Crc32Checksum , Crc64 , Sha256Digest, NoneChecksum .
     **/
    public abstract byte[] finish();

    /**
     * Updates the check with the given range of bytes.
     *
     * @see Crc32Checksum , Crc64 , Sha256Digest, NoneChecksum .
     **/
    public abstract void updateRange(byte[] buf, int off, int len);
}
