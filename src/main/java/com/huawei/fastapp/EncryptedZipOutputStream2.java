/*
 * Zip output stream that encrypts entries with StandardEncrypter, seeding it from either the
 * entry's modified time or its CRC and writing the encrypter's header in clear before the
 * encrypted data. Every write overload funnels into the superclass's write(byte[], int, int).
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encrypted zip output stream using the standard encrypter.
 */
public class EncryptedZipOutputStream2 extends EncryptedZipOutputStream<StandardEncrypter> {
    public EncryptedZipOutputStream2(ZipFileOutput output, EncryptionParameters parameters, char[] password,
        boolean mode) throws IOException {
        super(output, parameters, password, mode);
    }

    @Override
    public void write(int v) throws IOException {
        write(new byte[] {(byte) v});
    }

    /**
     * For time-based keys, the low 16 bits of the DOS time move to the upper half: a DOS time of
     * 0x1234ABCD gives 0xABCD0000. Otherwise the entry CRC is used as is.
     */
    public final long computeOffset(EncryptionParameters parameters) {
        long offset = 0;
        if (parameters.useTimeBasedKey()) {
            offset = parameters.getModifiedTime();
            offset = ByteEncoding.toDosTime(offset);
            offset = (offset & 0xFFFFL) << 16;
        } else {
            offset = parameters.getEntryCrc();
        }
        return offset;
    }

    /**
     * The header goes out through writeUnencrypted before the encrypter is returned, so it
     * precedes the entry's encrypted bytes.
     */
    @Override
    public StandardEncrypter createEncryptor(OutputStream output, EncryptionParameters parameters, char[] password,
        boolean mode) throws IOException {
        long offset = computeOffset(parameters);
        StandardEncrypter encryptor = new StandardEncrypter(password, offset, mode);
        writeUnencrypted(encryptor.getHeader());
        return encryptor;
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
    }
}
