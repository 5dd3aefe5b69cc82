package com.huawei.fastapp;

/**
 * Enumeration of the possible encryption methods.
 */
public enum EncryptionMethod {
    NONE,

    ZIP_STANDARD,

    ZIP_STANDARD_VARIANT_STRONG,

    AES
}
