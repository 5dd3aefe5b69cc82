package com.huawei.quickgame.testing;

import android.os.MemoryFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Shared memory on the JVM: Robolectric's own SharedMemory shadow needs java.base opened to reach
 * the raw descriptor, so each MemoryFile here is a temp file of its length, whose descriptor the
 * reader gets.
 */
@Implements(MemoryFile.class)
public class ShadowMemoryFile {
    private RandomAccessFile file;

    @Implementation
    protected void __constructor__(String name, int length) throws IOException {
        File temp = File.createTempFile("memfile", ".bin");
        temp.deleteOnExit();
        file = new RandomAccessFile(temp, "rw");
        file.setLength(length);
    }

    @Implementation
    protected void writeBytes(byte[] buffer, int srcOffset, int destOffset, int count) throws IOException {
        file.seek(destOffset);
        file.write(buffer, srcOffset, count);
        file.seek(0);
    }

    @Implementation
    public FileDescriptor getFileDescriptor() throws IOException {
        return file.getFD();
    }

    @Implementation
    protected void close() {
        try {
            file.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
