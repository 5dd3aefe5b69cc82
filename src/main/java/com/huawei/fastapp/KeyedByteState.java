/*
 * Base state that holds a fixed 256-byte buffer, an index starting at 0, and a size from the
 * constructor.
 */
package com.huawei.fastapp;

public abstract class KeyedByteState {
    public static final int MASK = 255;
    public static final int MAX_LENGTH = 256;
    public static final int MIN_LENGTH = 1;
    public final byte[] buffer = new byte[256];
    public int index = 0;
    public final int size;

    public KeyedByteState(int length) {
        // Sizes outside 1 to 256 are rejected, so 0 or 257 throws.
        if (length < 1 || length > 256) {
            throw new IllegalArgumentException();
        }
        this.size = length;
    }
}
