package com.huawei.fastapp;

import java.io.IOException;

/**
 * Unlike readLong, readInt cannot throw IOException.
 */
public interface LengthAwareSource {

    /**
     * Reads value as long
     *
     * @return a long value.
     * @throws IOException if reading fails
     */
    long readLong() throws IOException;

    /**
     * Reads value as Int
     *
     * @return an integer value.
     */
    int readInt();
}
