/*
 * Keeps the three-key state of traditional ZIP password encryption, using zip4j to turn the
 * password into bytes. initKeys resets the keys and feeds in every password byte. After that,
 * decryptByte yields the next keystream byte, and each byte passed to updateKeys advances the
 * state.
 */
package com.huawei.fastapp;

public class ZipCryptoKeys {
    public static final int[] CRC_TABLE = new int[256];
    public final int[] keys = new int[3];

    static {
        for (int i = 0; i < 256; i++) {
            int value = i;
            for (int bit = 0; bit < 8; bit++) {
                if ((value & 1) == 1) {
                    // This is the reflected CRC-32 polynomial, so the table gives the standard
                    // CRC-32 per-byte step.
                    value = (value >>> 1) ^ 0xEDB88320;
                } else {
                    value >>>= 1;
                }
            }
            CRC_TABLE[i] = value;
        }
    }

    public final int crc32Update(int crc, byte b) {
        return CRC_TABLE[(crc ^ b) & 255] ^ (crc >>> 8);
    }

    public byte decryptByte() {
        int temp = this.keys[2] | 2;
        // Only bits 8 to 15 of the product are kept, and these depend only on the low 16 bits of
        // temp.
        return (byte) ((temp * (temp ^ 1)) >>> 8);
    }

    public void initKeys(char[] password, boolean encodingFlag) {
        int[] keys = this.keys;
        // These fixed starting values must match on both the encrypting and decrypting sides.
        keys[0] = 305419896;
        keys[1] = 591751049;
        keys[2] = 878082192;
        byte[] passwordBytes = net.lingala.zip4j.util.Zip4jUtil.convertCharArrayToByteArray(password, encodingFlag);
        for (byte b : passwordBytes) {
            updateKeys((byte) (b & 255));
        }
    }

    public void updateKeys(byte b) {
        int[] keys = this.keys;
        keys[0] = crc32Update(keys[0], b);
        // The low byte of key 0 feeds key 1, and key 1 then takes one multiply-and-add step that
        // wraps on overflow.
        keys[1] = keys[1] + (keys[0] & 255);
        keys[1] = (keys[1] * 134775813) + 1;
        keys[2] = crc32Update(keys[2], (byte) (keys[1] >> 24));
    }
}
