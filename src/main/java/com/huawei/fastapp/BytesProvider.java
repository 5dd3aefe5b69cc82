package com.huawei.fastapp;

/**
 * An interface that can provide a byte array.
 */
public interface BytesProvider {
    /**
     *
     * get bytes
     *
     * @return byte[] bytes
     */
    byte[] getBytes();
}
