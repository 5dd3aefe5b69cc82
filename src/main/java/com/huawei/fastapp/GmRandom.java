package com.huawei.fastapp;

import java.security.SecureRandom;

/**
 * Random bytes for the national-standard (SM) ciphers, e.g. a fresh SM4 key and IV per liveness capture.
 */
public class GmRandom {
    private final SecureRandom random = new SecureRandom();

    public byte[] randBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }
}
