/*
 * Converts between little-endian bytes and int, long and unsigned 16-bit values, reading from an
 * InputStream or RandomAccessFile and writing to an OutputStream. Every read and write goes
 * through one of three per-instance buffers of 2, 4 and 8 bytes, and each call overwrites its
 * buffer, so calls on one instance must not overlap and buffer contents last only until the next
 * call. Stream reads throw a ZipException when fewer bytes arrive than requested, and file reads
 * use RandomAccessFile.readFully, which throws EOFException at end of file.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import net.lingala.zip4j.exception.ZipException;

/**
 * Reads and writes little-endian numbers from and to streams and files via byte buffers.
 */
public class ZipDataReader {
    public final byte[] shortBuffer = new byte[2];
    public final byte[] intBuffer = new byte[4];
    public final byte[] longBuffer = new byte[8];

    public final void readFully(InputStream in, byte buff[], int len) throws IOException {
        // Zip4jUtil.readFully returns the number of bytes it actually read, and any count short of
        // len is raised as an error instead of leaving a partly filled buffer.
        if (net.lingala.zip4j.util.Zip4jUtil.readFully(in, buff, 0, len) != len) {
            throw new ZipException("Could not fill buffer");
        }
    }

    public int readIntFromStream(InputStream in) throws IOException {
        readFully(in, this.intBuffer, 4);

        return decodeInt(this.intBuffer);
    }

    public int readIntFromFile(RandomAccessFile raf) throws IOException {
        raf.readFully(this.intBuffer);

        return decodeInt(this.intBuffer);
    }

    public int decodeInt(byte[] buff) {
        return decodeIntAt(buff, 0);
    }

    public int decodeIntAt(byte[] buff, int offset) {
        // Byte 0 is the least significant, so bytes 01 02 03 04 give 0x04030201. The last shift is
        // 24 because + binds tighter than <<, and a top byte of 0x80 or more makes the result
        // negative.
        int value = buff[offset + 0] & 0xFF;
        value |= (buff[offset + 1] & 0xFF) << 8;
        value |= (buff[offset + 2] & 0xFF) << 16;
        value |= (buff[offset + 3] & 0xFF) << 8 + 8 + 8;

        return value;
    }

    public long readLongFromStream(InputStream in) throws IOException {
        readFully(in, this.longBuffer, this.longBuffer.length);
        return decodeLongAt(this.longBuffer, 0);
    }

    public long readLongFromStreamSized(InputStream in, int size) throws IOException {
        // Clearing first keeps the unread high bytes at zero, so size 4 with bytes FF FF FF FF
        // gives 4294967295, not a negative value.
        clearBuffer(this.longBuffer);
        readFully(in, this.longBuffer, size);
        return decodeLongAt(this.longBuffer, 0);
    }

    public long readLongFromFile(RandomAccessFile raf) throws IOException {
        raf.readFully(this.longBuffer);

        return decodeLongAt(this.longBuffer, 0);
    }

    public long readLongFromFileSized(RandomAccessFile raf, int size) throws IOException {
        clearBuffer(this.longBuffer);
        raf.readFully(this.longBuffer, 0, size);

        return decodeLongAt(this.longBuffer, 0);
    }

    public long decodeLongAt(byte[] buff, int offset) {
        // When fewer than 8 bytes remain after offset, the missing high bytes must read as zero
        // instead of holding bytes from an earlier read.
        if (buff.length - offset < 8) {
            clearBuffer(this.longBuffer);
        }
        // The copy targets longBuffer even when buff is another array, so this call always
        // overwrites longBuffer; when buff is longBuffer at offset 0, the copy is onto itself.
        System.arraycopy(buff, offset, this.longBuffer, 0, Math.min(buff.length - offset, 8));

        // Builds the value from byte 7 down, shifting by 8 bits before each lower byte is added;
        // bytes 01 02 followed by zeros give 0x0201 = 513.
        long value = (long) (this.longBuffer[7] & 0xFF) << 8;
        value |= (long) (this.longBuffer[6] & 0xFF);
        value <<= 8;
        value |= (long) (this.longBuffer[5] & 0xFF);
        value <<= 8;
        value |= (long) (this.longBuffer[4] & 0xFF);
        value <<= 8;
        value |= (long) (this.longBuffer[3] & 0xFF);
        value <<= 8;
        value |= (long) (this.longBuffer[2] & 0xFF);
        value <<= 8;
        value |= (long) (this.longBuffer[1] & 0xFF);
        value <<= 8;
        value |= (long) (this.longBuffer[0] & 0xFF);

        return value;
    }

    public int readShortFromStream(InputStream in) throws IOException {
        readFully(in, this.shortBuffer, this.shortBuffer.length);
        return decodeShortAt(this.shortBuffer, 0);
    }

    public int readShortFromFile(RandomAccessFile raf) throws IOException {
        raf.readFully(this.shortBuffer);

        return decodeShortAt(this.shortBuffer, 0);
    }

    public int decodeShortAt(byte[] buff, int offset) {
        // Both bytes are masked, so the result stays in the range 0 to 65535.
        int value = buff[offset + 0] & 0xFF;

        value |= (buff[offset + 1] & 0xFF) << 8;

        return value;
    }

    public final void clearBuffer(byte[] buffer) {
        Arrays.fill(buffer, (byte) 0);
    }

    public void writeInt(OutputStream os, int value) throws IOException {
        encodeIntAt(this.intBuffer, 0, value);
        os.write(this.intBuffer);
    }

    public void encodeIntAt(byte[] buff, int offset, int value) {
        // The shift counts are summed first (24, then 16), and each byte cast keeps only the low 8
        // bits.
        buff[offset + 3] = (byte) (value >>> 8 + 8 + 8);
        buff[offset + 2] = (byte) (value >>> 8 + 8);
        buff[offset + 1] = (byte) (value >>> 8);
        buff[offset + 0] = (byte) (value & 0xFF);
    }

    public void writeLong(OutputStream os, long value) throws IOException {
        encodeLongAt(this.longBuffer, 0, value);
        os.write(this.longBuffer);
    }

    public void encodeLongAt(byte[] buff, int offset, long value) {
        buff[offset + 7] = (byte) (value >>> 8 + 8 + 8 + 8 + 8 + 8 + 8);
        buff[offset + 6] = (byte) (value >>> 8 + 8 + 8 + 8 + 8 + 8);
        buff[offset + 5] = (byte) (value >>> 8 + 8 + 8 + 8 + 8);
        buff[offset + 4] = (byte) (value >>> 8 + 8 + 8 + 8);
        buff[offset + 3] = (byte) (value >>> 8 + 8 + 8);
        buff[offset + 2] = (byte) (value >>> 8 + 8);
        buff[offset + 1] = (byte) (value >>> 8);
        buff[offset + 0] = (byte) (value & 0xFF);
    }

    public void writeShort(OutputStream os, int value) throws IOException {
        encodeShortAt(this.shortBuffer, 0, value);
        os.write(this.shortBuffer);
    }

    public void encodeShortAt(byte[] buff, int offset, int value) {
        // Only the low 16 bits of value are written, so 0x12345 becomes the bytes 45 23.
        buff[offset + 1] = (byte) (value >>> 8);
        buff[offset + 0] = (byte) (value & 0xFF);
    }
}
