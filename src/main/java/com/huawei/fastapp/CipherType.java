package com.huawei.fastapp;

/**
 * Kind of cipher a CipherParams is for; UNKNOWN until set.
 */
public enum CipherType {
    UNKNOWN
}
