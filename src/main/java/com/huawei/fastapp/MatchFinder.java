/*
 * Base of a sliding-window match finder for a dictionary compressor. Input is copied into one
 * buffer at writePos, readPos moves one byte per advance, and the subclass picked by create
 * supplies newMatchTable and skipInput. moveWindow slides the data to the front when readPos nears
 * the end, keeping keepSizeBefore bytes of history, and fillWindow holds lastSafePos keepSizeAfter
 * bytes behind writePos. Positions that advance could not serve are counted in pendingReads and
 * handed to skipInput by processPending once readPos is below lastSafePos.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;

public abstract class MatchFinder {
    /**
     * Type codes accepted by create and getMemoryUsage, which switch on these same literal values
     * and throw IllegalArgumentException for any other.
     */
    public static final int BINARY_TREE_TYPE = 20;
    public static final int HASH_CHAIN_TYPE = 4;
    public final byte[] buffer;
    public final int bufferSize;
    public final int depthLimit;
    public final int keepSizeAfter;
    public final int keepSizeBefore;
    public final int matchLenMax;
    public int pendingReads = 0;
    public int readPos = -1;
    public int lastSafePos = -1;
    public boolean finishing = false;
    public int writePos = 0;

    public abstract MatchTable newMatchTable();

    public abstract void skipInput(int count);

    public MatchFinder(int dictSize, int keepAddBufferBefore, int keepAddBufferAfter, int depthLimit, int matchLenMax, ArrayAllocator arrayAllocator) {
        int memSize = getMemSize(dictSize, keepAddBufferBefore, keepAddBufferAfter, matchLenMax);
        this.bufferSize = memSize;
        this.buffer = arrayAllocator.allocateBytes(memSize, false);
        this.keepSizeBefore = keepAddBufferBefore + dictSize;
        this.keepSizeAfter = keepAddBufferAfter + matchLenMax;
        this.matchLenMax = matchLenMax;
        this.depthLimit = depthLimit;
    }

    public static int getMemSize(int dictSize, int keepAddBufferBefore, int keepAddBufferAfter, int matchLenMax) {
        // Sums keepAddBufferBefore, dictSize, keepAddBufferAfter and matchLenMax with a reserve of
        // 262144 plus half of dictSize, capped at 536870912. Example: dictSize 1048576, both keep
        // values 0 and matchLenMax 273 give 1048576 + 273 + 786432 = 1835281.
        return keepAddBufferBefore + dictSize + keepAddBufferAfter + matchLenMax + Math.min(262144 + (dictSize / 2), 536870912);
    }

    public static MatchFinder create(int dictSize, int keepAddBufferBefore, int keepAddBufferAfter, int niceLen, int matchLenMax, int matchFinderType, int depthLimit, ArrayAllocator arrayAllocator) {
        switch (matchFinderType) {
            case 4:
                return new HashChainMatchFinder(dictSize, keepAddBufferBefore, keepAddBufferAfter, niceLen, matchLenMax, depthLimit, arrayAllocator);
            case 20:
                return new BinaryTreeMatchFinder(dictSize, keepAddBufferBefore, keepAddBufferAfter, niceLen, matchLenMax, depthLimit, arrayAllocator);
            default:
                throw new IllegalArgumentException();
        }
    }

    public static int getMemoryUsage(int dictSize, int keepAddBufferBefore, int keepAddBufferAfter, int matchLenMax, int matchFinderType) {
        int bufFactor = (getMemSize(dictSize, keepAddBufferBefore, keepAddBufferAfter, matchLenMax) / 1024) + 10;
        switch (matchFinderType) {
            case 4:
                return bufFactor + HashChainMatchFinder.getMemoryUsage(dictSize);
            case 20:
                return bufFactor + BinaryTreeMatchFinder.getMemoryUsage(dictSize);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Shifts stored positions down by normalizationOffset, clamping to 0; for example, offset 100
     * turns 50, 100 and 150 into 0, 0 and 50.
     */
    public static void normalizeArray(int[] values, int valueCount, int normalizationOffset) {
        for (int i = 0; i < valueCount; i++) {
            int value = values[i];
            if (value <= normalizationOffset) {
                values[i] = 0;
            } else {
                values[i] = value - normalizationOffset;
            }
        }
    }

    public void copyOutput(OutputStream outputStream, int dist, int len) throws IOException {
        // Writes len bytes starting dist bytes before readPos + 1; for example, readPos 99 and
        // dist 4 start at index 96.
        outputStream.write(this.buffer, (this.readPos + 1) - dist, len);
    }

    public int fillWindow(byte[] window, int off, int len) {
        if (this.readPos >= this.bufferSize - this.keepSizeAfter) {
            moveWindow();
        }
        int bufferFreeSpace = this.bufferSize - this.writePos;
        if (len > bufferFreeSpace) {
            len = bufferFreeSpace;
        }
        System.arraycopy(window, off, this.buffer, this.writePos, len);
        int newWritePos = this.writePos + len;
        this.writePos = newWritePos;
        int keepSizeAfter = this.keepSizeAfter;
        if (newWritePos >= keepSizeAfter) {
            this.lastSafePos = newWritePos - keepSizeAfter;
        }
        processPending();
        return len;
    }

    public int available() {
        return this.writePos - this.readPos;
    }

    public int getByte(int dist) {
        return this.buffer[this.readPos - dist] & 255;
    }

    public int getByte(int forwardPos, int dist) {
        return this.buffer[(this.readPos + forwardPos) - dist] & 255;
    }

    /**
     * Compares forward from readPos with the bytes dist + 1 back, so dist 0 means the previous
     * byte. The loop has no bounds check, so lenLimit alone keeps it inside the buffer.
     */
    public int getMatchLen(int dist, int lenLimit) {
        int backPos = (this.readPos - dist) - 1;
        int len = 0;
        while (len < lenLimit && this.buffer[this.readPos + len] == this.buffer[backPos + len]) {
            len++;
        }
        return len;
    }

    public int getMatchLen(int forwardPos, int dist, int lenLimit) {
        int backPos = ((this.readPos + forwardPos) - dist) - 1;
        int len = 0;
        while (len < lenLimit && this.buffer[this.readPos + forwardPos + len] == this.buffer[backPos + len]) {
            len++;
        }
        return len;
    }

    public int getReadPos() {
        return this.readPos;
    }

    public boolean isBeyondLimit(int dist) {
        return this.readPos - dist < this.lastSafePos;
    }

    public boolean isStarted() {
        return this.readPos != -1;
    }

    public int advance(int lenLimit, int niceLen) {
        // Returns the bytes left after moving forward, or 0 when fewer than lenLimit remain,
        // unless finishing is set and at least niceLen remain. A 0 result records a pending
        // position for processPending.
        int newReadPos = this.readPos + 1;
        this.readPos = newReadPos;
        int len = this.writePos - newReadPos;
        if (len < lenLimit) {
            if (len >= niceLen && this.finishing) {
                return len;
            }
            this.pendingReads++;
            return 0;
        }
        return len;
    }

    public final void moveWindow() {
        int next = this.readPos + 1;
        // Keeps keepSizeBefore bytes before the next read position, rounded down to a multiple of
        // 16. Example: readPos 1000 and keepSizeBefore 100 give offset 901 & -16 = 896, leaving
        // 105 bytes of history. All three positions shift by the same amount.
        int moveOffset = (next - this.keepSizeBefore) & (-16);
        int moveAmount = this.writePos - moveOffset;
        byte[] buffer = this.buffer;
        System.arraycopy(buffer, moveOffset, buffer, 0, moveAmount);
        this.readPos -= moveOffset;
        this.lastSafePos -= moveOffset;
        this.writePos -= moveOffset;
    }

    public final void processPending() {
        int pending = this.pendingReads;
        if (pending > 0) {
            int pos = this.readPos;
            // Pending positions are replayed only once readPos is below lastSafePos: readPos is
            // stepped back by their count and they are handed to skipInput.
            if (pos < this.lastSafePos) {
                this.readPos = pos - pending;
                this.pendingReads = 0;
                skipInput(pending);
            }
        }
    }

    public void copyBuffer(ArrayAllocator arrayAllocator) {
        arrayAllocator.releaseBytes(this.buffer);
    }

    public void setFinishing() {
        // Moves lastSafePos to the last written byte so all remaining input can be processed, and
        // lets advance return short lengths of at least niceLen.
        this.lastSafePos = this.writePos - 1;
        this.finishing = true;
        processPending();
    }

    public boolean matchesTable(MatchTable matchTable) {
        // True only if each recorded distance still gives its recorded length at readPos, with
        // lengths capped at the smaller of the available bytes and matchLenMax. An empty table
        // passes.
        int lenLimit = Math.min(available(), this.matchLenMax);
        for (int i = 0; i < matchTable.count; i++) {
            if (getMatchLen(matchTable.distances[i], lenLimit) != matchTable.lengths[i]) {
                return false;
            }
        }
        return true;
    }

    public void setFlush() {
        this.lastSafePos = this.writePos - 1;
        processPending();
    }

    public void loadDictionary(int blocklevel, byte[] initializeDict) {
        if (initializeDict != null) {
            // Keeps only the last blocklevel bytes of the preset and copies them to index 0, so
            // this must run before any input is written.
            int dictSize = Math.min(initializeDict.length, blocklevel);
            System.arraycopy(initializeDict, initializeDict.length - dictSize, this.buffer, 0, dictSize);
            this.writePos += dictSize;
            skipInput(dictSize);
        }
    }
}
