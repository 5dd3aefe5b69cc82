/*
 * Provides an EncryptedZipOutputStream whose encryptor hook returns a transform that leaves data
 * untouched. The constructor passes true as the superclass's last argument. createEncryptor
 * ignores every argument it is given.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * {@link EncryptedZipOutputStream} whose transform leaves the data unchanged.
 */
public class PassThroughEncoder extends EncryptedZipOutputStream<PassThroughEncoder.PassThroughTransform> {

    public PassThroughEncoder(ZipFileOutput writer, EncryptionParameters encryptionParameters,
        char[] password) throws IOException {
        super(writer, encryptionParameters, password, true);
    }

    @Override
    public PassThroughTransform createEncryptor(OutputStream output, EncryptionParameters encryption,
        char[] password, boolean isCompressed) {
        return new PassThroughTransform();
    }


    /**
     * read never touches the buffer and reports the whole requested count as handled, so readFully
     * always returns buffer.length.
     */
    public static class PassThroughTransform implements ZipReader {
        @Override
        public int read(byte[] buffer, int offset, int remaining) {
            return remaining;
        }

        @Override
        public int readFully(byte[] buffer) {
            return read(buffer, 0, buffer.length);
        }
    }
}
