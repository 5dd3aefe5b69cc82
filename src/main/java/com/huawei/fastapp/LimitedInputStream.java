/*
 * Wraps an InputStream, caps how many bytes the read methods pass through, and counts them in
 * bytesRead. read() and read(byte[]) both funnel into read(byte[], int, int), which is the only
 * place the limit is applied and the count updated. readFully and fillBuffer read the wrapped
 * stream directly, so they neither respect the limit nor add to bytesRead.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
    // 尝试从流中读满byte[]的最大次数，防止数据量不足时陷入死循环
    public static final int MAX_READ_ATTEMPTS = 15;

    public InputStream inputStream;

    // -1：不限制
    // > 0 ：最多只能读0~n-1位置
    public long limit;

    // 已经读取的数据量
    public long bytesRead = 0;

    // 用于read()方法时复用
    public byte[] singleByte = new byte[1];

    public LimitedInputStream(InputStream inputStream, long limit) {
        this.inputStream = inputStream;
        this.limit = limit;
    }

    @Override
    public void close() throws IOException {
        this.inputStream.close();
    }

    @Override
    public int read() throws IOException {
        // Reuses the one-byte buffer, and masking with 0xFF turns the signed byte into 0 to 255,
        // so a byte of -1 returns 255 rather than looking like end of stream.
        if (read(singleByte) == -1) {
            return -1;
        }
        return singleByte[0] & 0xFF;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    /**
     * 将byte[]b读满，如果实在读不满抛错
     * @param b 用于填充数据的byte[]
     * @return int 读取的实际字节数
     * @throws IOException IO异常
     */
    public int readFully(byte[] b) throws IOException {
        int count = inputStream.read(b);
        if (count == -1) {
            throw new IOException("Unexpected EOF reached when trying to read stream");
        }
        if (count == b.length) {
            return count;
        }

        count = fillBuffer(b, count);
        if (count == b.length) {
            return count;
        }
        throw new IOException("Cannot read fully into byte buffer");
    }

    /**
     * Returns the new fill position. It stops when the buffer is full, at end of stream, or after
     * 15 reads, and reads that return 0 still use up an attempt.
     */
    public final int fillBuffer(byte[] b, int offset) throws IOException {
        int attempts = 0;
        int lenToCopy = b.length - offset;
        int readBytes = 0;
        while (offset < b.length && readBytes != -1 && attempts < MAX_READ_ATTEMPTS) {
            readBytes = inputStream.read(b, offset, lenToCopy);
            if (readBytes > 0) {
                offset += readBytes;
                lenToCopy -= readBytes;
            }
            attempts++;
        }
        return offset;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (limit != -1L) {
            if (bytesRead >= limit) {
                return -1;
            }
            // Shrinks the request to what is left: with limit 10, bytesRead 8 and len 5, only 2
            // bytes are asked for. A limit of 0 always returns -1.
            if (len > limit - bytesRead) {
                len = (int) (limit - bytesRead);
            }
        }
        int readBytes = inputStream.read(b, off, len);
        if (readBytes > 0) {
            bytesRead += readBytes;
        }
        return readBytes;
    }
}
