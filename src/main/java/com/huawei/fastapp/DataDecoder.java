package com.huawei.fastapp;

import java.util.Base64;

/**
 * Decodes the Base64 text of binary data held in JSON files.
 */
public final class DataDecoder {
    private DataDecoder() {
    }

    /**
     * @param text Base64 text
     * @return its bytes
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text.trim());
    }
}
