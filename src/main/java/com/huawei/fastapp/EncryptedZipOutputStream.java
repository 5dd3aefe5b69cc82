/*
 * Wraps a ZipFileOutput as an OutputStream, with an encryptor of type T that a subclass supplies
 * and that is built once in the constructor. Close, finish and byte counts delegate straight to
 * the wrapped output.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;

public abstract class EncryptedZipOutputStream<T extends ZipReader> extends OutputStream {

    public ZipFileOutput outputStream;
    public T encryptor;

    public EncryptedZipOutputStream(ZipFileOutput outputStream, EncryptionParameters ze, char[] password, boolean strongEncryption) throws IOException {
        this.outputStream = outputStream;
        // createEncryptor runs inside this constructor, before any subclass field initializers, so
        // implementations must work only from their arguments.
        this.encryptor = createEncryptor(outputStream, ze, password, strongEncryption);
    }

    public abstract T createEncryptor(OutputStream outputStream, EncryptionParameters ze, char[] password, boolean strongEncryption) throws IOException;

    @Override
    public void close() throws IOException {
        this.outputStream.close();
    }

    public void finish() throws IOException {
        this.outputStream.finish();
    }

    public T getEncryptor() {
        return encryptor;
    }

    public long getBytesWritten() {
        return this.outputStream.getBytesWritten();
    }

    public void writeUnencrypted(byte[] b) throws IOException {
        outputStream.write(b);
    }

    @Override
    public void write(int b) throws IOException {
        this.outputStream.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        this.outputStream.write(b);
    }

    /*
     * passes the data through the encryptor before writing it
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Whatever encryptor.read leaves in b between off and off+len is what reaches the output;
        // writeUnencrypted, write(int) and write(byte[]) skip this step.
        this.encryptor.read(b, off, len);
        this.outputStream.write(b, off, len);
    }
}
