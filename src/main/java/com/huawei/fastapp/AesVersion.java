/*
 * Maps a numeric AES version to one of two enum constants and rejects any other number with a
 * ZipException.
 */
package com.huawei.fastapp;

import net.lingala.zip4j.exception.ZipException;

public enum AesVersion {
    ONE(1),
    TWO(2);
    
    public int version;

    AesVersion(int version) {
        this.version = version;
    }

    /**
     * Scans values() in declaration order, so 2 yields TWO and 3 throws.
     */
    public static AesVersion fromVersion(int version) throws ZipException {
        for (AesVersion aesVersion : values()) {
            if (aesVersion.version == version) {
                return aesVersion;
            }
        }
        throw new ZipException("Unsupported Aes version");
    }

    public int getVersion() {
        return this.version;
    }
}
