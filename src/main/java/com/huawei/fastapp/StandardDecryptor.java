/*
 * Decrypts zip entry data in place with the traditional password cipher. The constructor seeds the
 * key state from the password and checks the 12-byte encryption header, and each later read
 * decrypts a buffer range byte by byte.
 */
package com.huawei.fastapp;

import net.lingala.zip4j.exception.ZipException;

/**
 * Standard decryptor
 *
 */
public class StandardDecryptor implements ZipEntryReader {
    public ZipCryptoKeys cipher = new ZipCryptoKeys();

    public StandardDecryptor(char[] password, long crc,
                             long lastModifiedTime, byte[] encryptionHeader, boolean isRawPassword)
            throws ZipException {
        initKeys(encryptionHeader, password, lastModifiedTime, crc, isRawPassword);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws ZipException {
        if (offset < 0 || length < 0) {
            throw new ZipException("one of the input parameters were null in standard decrypt data");
        }

        // Each byte is XORed with the current keystream byte and the keys then advance with the
        // decrypted byte, so ranges must be read in file order.
        for (int i = offset; i < offset + length; i++) {
            int val = ((buffer[i] & 0xFF) ^ cipher.decryptByte()) & 0xFF;
            cipher.updateKeys((byte) val);
            buffer[i] = (byte) val;
        }

        return length;
    }

    public final void initKeys(byte[] header, char[] password, long lastModifiedTime,
                          long crc, boolean rawPassword) throws ZipException {
        if (password == null || password.length <= 0) {
            throw new ZipException("Wrong password!",
                    ZipException.Type.WRONG_PASSWORD);
        }

        cipher.initKeys(password, rawPassword);

        // The last byte of the 12-byte header must match the CRC or the modification time
        byte lastRead = header[0];
        // All 12 header bytes are decrypted to advance the keys; only the last decrypted byte is
        // checked, against the top byte of the CRC or the second byte of the modification time,
        // and a match on either passes.
        for (int i = 0; i < 12; i++) {
            if (i + 1 == 12) {
                byte checkByte = (byte) (cipher.decryptByte() ^ lastRead);
                if (checkByte != (byte) (crc >> 24) && checkByte != (byte) (lastModifiedTime >> 8)) {
                    throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
                }
            }
            cipher.updateKeys((byte) (cipher.decryptByte() ^ lastRead));
            if (i + 1 != 12) {
                lastRead = header[i + 1];
            }
        }
    }
}
