/*
 * Wraps a FileInputStream over one file and forwards reads and close to it. restart closes the
 * current stream and opens a new one on the same file, so reading begins again at the first byte.
 */
package com.huawei.fastapp;

import com.baidubce.BceClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A restartable file input stream.
 */
public class RestartableFileInputStream extends RestartableInputStream {

    public File file;

    public FileInputStream stream;

    public RestartableFileInputStream(File file) throws FileNotFoundException {
        ArgChecks.requireNonNullMessage(file,"file should not be null.");
        this.file = file;
        this.stream = new FileInputStream(file);
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return stream.read(b, off, len);
    }

    @Override
    public void restart() {
        try {
            this.stream.close();
            this.stream = new FileInputStream(file);
        } catch (IOException e) {
            // Any I/O failure while closing or reopening is rethrown as the unchecked
            // BceClientException, since restart declares no checked exceptions.
            throw new BceClientException("Fail to restart.", e);
        }
    }

}
