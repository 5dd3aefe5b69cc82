/*
 * Enum that pairs each of four compression or format options with a fixed integer code, read back
 * through getValue.
 */
package com.huawei.fastapp;

public enum CompressionMethod {

    DEFAULT(10),
    DEFLATE_COMPRESSED(20),
    ZIP_64_FORMAT(45),
    AES_ENCRYPTED(51);

    private final int value;

    CompressionMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
