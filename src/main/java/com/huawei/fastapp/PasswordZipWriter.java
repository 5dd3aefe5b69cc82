package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Zip writer whose encryptor passes the data through unchanged.
 */
public class PasswordZipWriter extends EncryptingZipWriter<PasswordZipWriter.PassThroughEncryptor> {
    /**
     * Constructor
     *
     * @param zipFile   zip File
     * @param entryInfo entry info
     * @param password  the password
     * @throws IOException if writer create fail
     */
    public PasswordZipWriter(ZipEntryOutput zipFile, ZipEntryInfo entryInfo,
                             char[] password) throws IOException {
        // true is passed as isPassWayEncode; createEncryptor ignores all of its arguments.
        super(zipFile, entryInfo, password, true);
    }

    @Override
    public PassThroughEncryptor createEncryptor(OutputStream os, ZipEntryInfo entryInfo, char[] password, boolean isPassWayEncode) {
        return new PassThroughEncryptor();
    }

    /**
     * Returning buffLen reports every byte as processed while leaving the buffer unchanged, so
     * entry data is written exactly as given.
     */
    public static class PassThroughEncryptor implements ZipEncryptor {

        @Override
        public int processBytes(byte[] bytes, int buffPosition, int buffLen) {
            return buffLen;
        }

        @Override
        public int processAll(byte[] bytes) {
            return processBytes(bytes, 0, bytes.length);
        }
    }
}
