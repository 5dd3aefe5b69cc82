package com.huawei.fastapp;

import java.util.Arrays;

/**
 * Buffers the bytes of a block whose type matches the type configured for this assembler.
 */
public final class BlockAssembler {
    public final int blockType;

    public byte[] buffer;
    public int writeOffset;
    public boolean inProgress;
    public boolean complete;

    /**
     * @param blockType the block type that identifies the block to be assembled.
     * @param maxPayloadSize the initial buffer capacity, not counting the 3 header bytes.
     */
    public BlockAssembler(int blockType, int maxPayloadSize) {
        this.blockType = blockType;
        buffer = new byte[maxPayloadSize + 3];
        // Capacity counts the 3 header bytes ahead of the payload. Byte 2 is set once, here at
        // construction.
        buffer[2] = 1;
    }

    /**
     * Notifies the assembler to begin assembling a new block for the given block type if the type matches the type
     * configured for this assembler.
     *
     * @param blockType the block type of the current frame.
     */
    public void beginBlockIfMatch(int blockType) {
        // Calling this while a block is in progress fails the state check. A mismatched type
        // leaves the assembler idle.
        Assertions2.checkState(!inProgress);
        inProgress = (blockType == this.blockType);
        if (inProgress) {
            complete = false;
            writeOffset = 3; // Leave space for the header bytes.
        }
    }

    /**
     * Ends the current block, dropping the given number of trailing bytes.
     *
     * @param blockSize The number of trailing bytes to drop.
     * @return Whether a block was being assembled.
     */
    public boolean consumeBytes(int blockSize) {
        if (inProgress) {
            // Drops the trailing blockSize bytes: writeOffset 103 and blockSize 4 leave 99, which
            // is 96 payload bytes after the header.
            writeOffset -= blockSize;
            inProgress = false;
            complete = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whether the complete block was received.
     *
     * @return Whether the complete block was received.
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * Resets the state of the assembler.
     */
    public void reset() {
        // Clears the flags only; buffer and writeOffset stay as they are until the next matching
        // begin.
        inProgress = false;
        complete = false;
    }

    /**
     * Append data to the current block. This is a no-op unless a block is currently being assembled.
     *
     * @param data The array containing the appended data.
     * @param offset The offset of the appended data in the array.
     * @param length The end index (exclusive) of the appended data in the array.
     */
    public void append(byte[] data, int offset, int length) {
        if (!inProgress) {
            return;
        }
        // length is an end index, so offset 2 and length 10 copy 8 bytes.
        int dataLength = length - offset;
        if (buffer.length < writeOffset + dataLength) {
            // Doubles the needed size: writeOffset 40 plus 30 bytes needs 70 and allocates 140,
            // keeping the earlier bytes.
            buffer = Arrays.copyOf(buffer, (writeOffset + dataLength) * 2);
        }
        System.arraycopy(data, offset, buffer, writeOffset, dataLength);
        writeOffset += dataLength;
    }
}
