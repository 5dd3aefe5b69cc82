/*
 * Static pass-throughs to HexEncoder for converting between byte arrays and hex text. It also has
 * two helpers that read from a BufferedReader one character at a time, stopping at a maximum
 * length the caller gives.
 */
package com.huawei.appgallery.foundation.algorithm;

import com.huawei.fastapp.HexEncoder;

import java.io.BufferedReader;
import java.io.IOException;

public class ByteUtils {
    public static String byteArrayToHex(byte[] b) {
        return HexEncoder.toHex(b);
    }

    /**
     * Declares IllegalArgumentException, so callers passing hex characters that HexEncoder rejects
     * should be ready to catch it.
     */
    public static byte[] decodeHex(char[] data) throws IllegalArgumentException {
        return HexEncoder.decode(data);
    }

    public static byte[] hexToBytes(String hexStr) {
        return HexEncoder.hexStringToBytes(hexStr);
    }

    public static String bytesToHexString(byte[] src) {
        return HexEncoder.toHexString(src);
    }

    public static String readLineByOneChar(BufferedReader brReader, int maxLength) throws IOException {
        return HexEncoder.readLineByOneChar(brReader, maxLength);
    }

    public static String readStringByOneChar(BufferedReader brReader, int maxLength) throws IOException {
        return HexEncoder.readStringByOneChar(brReader, maxLength);
    }
}
