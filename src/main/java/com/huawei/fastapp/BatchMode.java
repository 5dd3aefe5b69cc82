/*
 * Enumerates two modes, BATCH and DEFAULT, with no fields or behavior of their own.
 */
package com.huawei.fastapp;

public enum BatchMode {
    BATCH,

    DEFAULT
}
