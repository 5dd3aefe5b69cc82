/*
 * Declares a byte buffer contract on top of Buffer2. The get and set methods take an explicit
 * index. The put methods take none, so where they write depends on the implementation's
 * position().
 */
package com.huawei.fastapp;

public interface ByteBuffer2 extends Buffer2 {

    @Override
    public int limit();

    public int position();

    public boolean getBoolean(int index);

    /**
     * Copies length bytes starting at index into dst, beginning at dst[offset].
     */
    public void getBytes(int index, byte[] dst, int offset, int length);

    public void putBoolean(boolean value);

    public void setBoolean(int index, boolean value);

    public void setByte(int index, byte value);

    public void setShort(int index, short value);

    public void setInt(int index, int value);

    public void setLong(int index, long value);

    public void setFloat(int index, float value);

    public void setDouble(int index, double value);

    public void putByte(byte value);

    public void putShort(short value);

    public void putInt(int value);

    public void putLong(long value);

    public void putFloat(float value);

    public void putDouble(double value);

    /**
     * Writes length bytes of src starting at src[offset], with no index given.
     */
    public void putBytes(byte[] src, int offset, int length);
}
