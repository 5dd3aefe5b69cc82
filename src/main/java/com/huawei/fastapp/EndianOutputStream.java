/*
 * Writes integers to a wrapped stream in a byte order set at construction and changeable through
 * setByteOrder. Every write goes straight to target rather than through the FilterOutputStream
 * methods. Multi-byte values are split with unsigned shifts and masks: least significant byte
 * first for little-endian, most significant byte first for big-endian.
 */
package com.huawei.fastapp;

import androidx.annotation.RequiresApi;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

@RequiresApi(21)
public class EndianOutputStream extends FilterOutputStream {
    public final OutputStream target;
    public ByteOrder byteOrder;

    public EndianOutputStream(OutputStream stream, ByteOrder order) {
        super(stream);
        this.target = stream;
        this.byteOrder = order;
    }

    public void setByteOrder(ByteOrder order) {
        this.byteOrder = order;
    }

    public void writeByte(int value) throws IOException {
        target.write(value);
    }

    public void writeInt(int value) throws IOException {
        // Example: 0x12345678 is written as 78 56 34 12 for little-endian and as 12 34 56 78 for
        // big-endian. If byteOrder is neither constant, for instance null, nothing is written.
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            target.write(value & 255);
            target.write((value >>> 8) & 255);
            target.write((value >>> 16) & 255);
            target.write((value >>> 24) & 255);
        } else if (byteOrder == ByteOrder.BIG_ENDIAN) {
            target.write((value >>> 24) & 255);
            target.write((value >>> 16) & 255);
            target.write((value >>> 8) & 255);
            target.write(value & 255);
        }
    }

    public void writeShortFromInt(int value) throws IOException {
        // The cast keeps only the low 16 bits, so 0x12345 is written as 0x2345.
        writeShort((short) value);
    }

    public void writeShort(short value) throws IOException {
        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            target.write(value & 255);
            target.write((value >>> 8) & 255);
        } else if (byteOrder == ByteOrder.BIG_ENDIAN) {
            target.write((value >>> 8) & 255);
            target.write(value & 255);
        }
    }

    public void writeLong(long value) throws IOException {
        // The cast keeps the low 32 bits, so exactly four bytes are written.
        writeInt((int) value);
    }

    @Override
    public void write(byte[] data) throws IOException {
        target.write(data);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        target.write(data, offset, length);
    }
}
