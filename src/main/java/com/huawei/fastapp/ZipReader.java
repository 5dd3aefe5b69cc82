/*
 * Reads bytes into a buffer, either a range or the whole buffer, reporting failures as
 * ZipException.
 */
package com.huawei.fastapp;

import net.lingala.zip4j.exception.ZipException;

public interface ZipReader {
    int read(byte[] buffer, int offset, int length) throws ZipException;

    int readFully(byte[] buffer) throws ZipException;
}
