package com.huawei.fastapp;

/**
 * A readable buffer with a limit; ByteBuffer2 adds the positioned reads and writes.
 */
public interface Buffer2 {
    int limit();
}
