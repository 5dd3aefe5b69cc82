package com.huawei.fastapp;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Implements a {@link SeekableInputStream} using a {@link RandomAccessFile}.
 */
public class SeekableFileInputStream extends SeekableInputStream {
    public RandomAccessFile randomAccessFile;

    /**
     * @param file the file to read
     * @throws IOException if the file cannot be opened
     */
    public SeekableFileInputStream(File file) throws IOException {
        // Opened read-only. The constructor throws if the file cannot be opened.
        randomAccessFile = new ReadOnlyRandomAccessFile(file, FileMode.READ.getValue());
    }

    @Override
    public void seekTo(SeekSpec seekSpec) throws IOException {
        // Sets the absolute file offset used by the next read.
        randomAccessFile.seek(seekSpec.getPosition());
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#close()
     */
    @Override
    public void close() throws IOException {
        // The field is public and may be null, so it is checked before closing.
        if (randomAccessFile != null) {
            randomAccessFile.close();
        }
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() throws IOException {
        return randomAccessFile.read();
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read(byte[])
     */
    @Override
    public int read(byte[] b) throws IOException {
        // Routed through the three-argument read so that all array reads share one path.
        return read(b, 0, b.length);
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read(byte[], int, int)
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Returns -1 at end of file and may return fewer bytes than len.
        return randomAccessFile.read(b, off, len);
    }
}
