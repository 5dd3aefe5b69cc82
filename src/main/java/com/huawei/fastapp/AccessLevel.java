/*
 * Enumerates three access levels: full control, read, and write.
 */
package com.huawei.fastapp;

public enum AccessLevel {
    FULL_CONTROL,
    READ,
    WRITE
}
