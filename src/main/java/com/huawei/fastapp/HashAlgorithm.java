package com.huawei.fastapp;

/**
 * The enum name SHA256 differs from its text value sha-256, so use getValue for the string.
 */
public enum HashAlgorithm {

    /**
     * sha-256
     */
    SHA256("sha-256");

    /**
     * value
     */
    public final String value;

    /**
     * HashAlgorithm构造函数
     *
     * @param value string
     */
    HashAlgorithm(String value) {
        this.value = value;
    }

    /**
     * getValue
     *
     * @return value
     */
    public String getValue() {
        return value;
    }
}
