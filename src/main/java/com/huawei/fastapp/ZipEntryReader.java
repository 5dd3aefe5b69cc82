package com.huawei.fastapp;

import net.lingala.zip4j.exception.ZipException;

/**
 * Reads bytes into a buffer.
 */
public interface ZipEntryReader {
    /**
     * Implementations report read failures as ZipException.
     */
    int read(byte[] buf, int offset, int length) throws ZipException;
}
