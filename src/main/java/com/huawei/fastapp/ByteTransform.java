/*
 * Declares a transform over a byte range of a buffer that returns an int count.
 */
package com.huawei.fastapp;

public interface ByteTransform {

    int transform(byte[] buffer, int offset, int available);
}
