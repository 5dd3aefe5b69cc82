package com.huawei.fastapp;

/**
 * Defensive copies of key material (CipherParams, KeyData): a null array stays null.
 */
public final class ByteArrayUtils2 {
    private ByteArrayUtils2() {
    }

    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    public static byte[] copyOf(byte[] data) {
        return copy(data);
    }
}
