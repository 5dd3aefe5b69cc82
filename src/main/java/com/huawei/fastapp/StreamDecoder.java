package com.huawei.fastapp;

public class StreamDecoder extends KeyedByteState {
    public StreamDecoder(int key) {
        super(key);
    }

    public void decode(byte[] in, int offset, int length, byte[] out) {
        byte keyByte;
        // Each output byte is the input byte minus a key byte. The & 0xFF masks keep both buffer
        // positions in 0..255 while index counts down.
        for (int i = 0; i < length; i++) {
            // The key byte is read before the input byte is stored at the current position.
            keyByte = buffer[((index + size) & 0xFF)];
            buffer[(index & 0xFF)] = in[offset + i];
            index--;
            out[i] = (byte) (in[offset + i] - keyByte);
        }
    }
}
