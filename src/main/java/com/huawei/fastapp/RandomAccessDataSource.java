/*
 * Adapts a java.io.RandomAccessFile to the RandomAccessBase reading interface, passing every read,
 * seek, position and length call straight to the wrapped file.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessDataSource extends RandomAccessBase {
    public RandomAccessFile file;

    public RandomAccessDataSource(String pathName) throws FileNotFoundException {
        file = new RandomAccessFile(pathName, "");
    }

    public RandomAccessDataSource(File file) throws FileNotFoundException {
        this.file = new RandomAccessFile(file, "");
    }

    /**
     * The given file is used as is, and close on this object closes it, so the caller hands over
     * ownership.
     */
    public RandomAccessDataSource(RandomAccessFile file) {
        this.file = file;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    @Override
    public long position() throws IOException {
        // The file pointer moves forward with each read and is set by seek, so this value reflects
        // both.
        return file.getFilePointer();
    }

    @Override
    public int read() throws IOException {
        // Returns the next byte as 0 to 255, or -1 at end of file.
        return file.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return file.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Returns the number of bytes read, which may be fewer than length, or -1 at end of file.
        return file.read(buffer, offset, length);
    }

    @Override
    public long length() throws IOException {
        return file.length();
    }

    @Override
    public void seek(long position) throws IOException {
        // Seeking past the end is allowed and does not change the file length.
        file.seek(position);
    }
}
