package com.huawei.fastapp;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC calculator implementation that buffers input data before processing it in chunks.
 * This class implements MacEngine to provide MAC computation functionality.
 */
public class HmacCalculator implements MacEngine {
    // Maximum buffer size before automatic flush
    private static final int MAX_BUFFER_SIZE = 4096;
    
    // Chunk size for processing data
    private static final int CHUNK_SIZE = 16;
    
    /**
     * Holds bytes not yet passed to mac. They are fed to it when the next write would push the
     * total past MAX_BUFFER_SIZE, and before every doFinal.
     */
    public ByteArrayOutputStream buffer;
    public String algorithm;
    public Mac mac;
    public int macLength;

    /**
     * Constructs an HmacCalculator with the specified algorithm
     * @param algorithm The HMAC algorithm name (e.g., "HmacSHA256")
     * @throws RuntimeException if the algorithm is not available
     */
    public HmacCalculator(String algorithm) {
        this.algorithm = algorithm;
        this.buffer = new ByteArrayOutputStream(MAX_BUFFER_SIZE);
        
        try {
            this.mac = Mac.getInstance(algorithm);
            // The MAC length is fixed by the algorithm and read once here, before any key is set.
            this.macLength = mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name fails at construction as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getMacLength2() {
        return macLength;
    }

    @Override
    public void initKey(byte[] key) {
        try {
            mac.init(new SecretKeySpec(key, algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] calculate(byte[] input) {
        // Ensure buffer is flushed before final calculation
        if (buffer.size() > 0) {
            // Buffered bytes go to mac ahead of input, so the result covers them first and input
            // last.
            flushBuffer(0);
        }
        return mac.doFinal(input);
    }

    public byte[] doFinal() {
        return finish(0);
    }

    public byte[] finish(int startOffset) {
        // Flush any remaining data in the buffer
        if (buffer.size() > 0) {
            // The last startOffset buffered bytes are never fed to mac, and the reset in
            // flushBuffer drops them. With 20 buffered bytes and startOffset 4, only the first 16
            // enter the MAC.
            flushBuffer(startOffset);
        }
        return mac.doFinal();
    }

    /**
     * Flushes the internal buffer by processing data in chunks
     * @param startOffset The number of bytes at the end of the buffer that are left out
     */
    public final void flushBuffer(int startOffset) {
        byte[] data = buffer.toByteArray();
        // If startOffset is at least the buffer size, nothing is fed. For 40 bytes with offset 0,
        // the chunks are 16, 16 and 8.
        int totalLength = data.length - startOffset;
        
        // Process data in chunks of CHUNK_SIZE
        for (int offset = 0; offset < totalLength; offset += CHUNK_SIZE) {
            // Determine the actual size of this chunk (may be smaller at end)
            int chunkSize = (offset + CHUNK_SIZE <= totalLength) ? CHUNK_SIZE : (totalLength - offset);
            mac.update(data, offset, chunkSize);
        }
        
        // Clear the buffer after processing
        buffer.reset();
    }

    public void update(byte[] input) {
        updateRange(input, 0, input.length);
    }

    public void updateRange(byte[] input, int offset, int length) {
        try {
            // Check if processing is needed before buffering
            if (buffer.size() + length > MAX_BUFFER_SIZE) {
                // The flush happens before the write, so the buffer stays within 4096 bytes. The
                // exception is a single write longer than that, which grows the stream past it.
                flushBuffer(0);
            }
            
            // Add input data to buffer
            buffer.write(input, offset, length);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }
}
