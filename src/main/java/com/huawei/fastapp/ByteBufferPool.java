package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.upstream.Allocation;
import androidx.media3.exoplayer.upstream.Allocator;

import java.util.Arrays;

@UnstableApi
public final class ByteBufferPool implements Allocator {

    public static final int EXTRA_CAPACITY = 100;

    public final boolean allowsTrim;
    public final int individualLength;
    @Nullable
    public final byte[] sharedBuffer;
    public Allocation[] availableBuffers;

    public int targetSize;
    public int availableCount;
    public int outstandingCount;


    public ByteBufferPool(boolean allowsTrim, int individualLength) {
        this(allowsTrim, individualLength, /* initialAllocationCount= */ 0);
    }


    public ByteBufferPool(
            boolean allowsTrim, int individualLength, int initialAllocationCount) {
        Assertions.checkArgument(individualLength > 0);
        Assertions.checkArgument(initialAllocationCount >= 0);
        this.allowsTrim = allowsTrim;
        this.individualLength = individualLength;
        this.availableCount = initialAllocationCount;
        this.availableBuffers = new Allocation[initialAllocationCount + EXTRA_CAPACITY];
        if (initialAllocationCount > 0) {
            this.sharedBuffer = new byte[initialAllocationCount * individualLength];
            for (int i = 0; i < initialAllocationCount; i++) {
                int dataOffset = i * individualLength;
                availableBuffers[i] = new Allocation(sharedBuffer, dataOffset);
            }
        } else {
            this.sharedBuffer = null;
        }
    }

    @Override
    public synchronized int getTotalBytesAllocated() {
        return outstandingCount * individualLength;
    }

    @Override
    public synchronized void release(Allocation dataChunk) {
        availableBuffers[availableCount++] = dataChunk;
        outstandingCount--;
        notifyAll();
    }

    @Override
    public synchronized void trim() {
        int targetLength =
                Math.max(0, ArrayUtils3.ceilDivide(targetSize, individualLength) - outstandingCount);
        if (targetLength >= availableCount) {
            // We're already at the target length.
            return;
        }
        if (sharedBuffer != null) {
            // Move blocks backed by sharedBuffer to the front of the array, so that only separately
            // allocated blocks at the end get released.
            int trimmedCount = 0;
            int trimIndex = availableCount - 1;
            while (trimmedCount <= trimIndex) {
                Allocation availableTrimmedDataChunk1 = Assertions.checkNotNull(availableBuffers[trimmedCount]);
                if (availableTrimmedDataChunk1.data == sharedBuffer) {
                    // This block is backed by sharedBuffer and already at the front.
                    trimmedCount++;
                    continue;
                }
                Allocation availableTrimmedDataChunk2 = Assertions.checkNotNull(availableBuffers[trimIndex]);
                if (availableTrimmedDataChunk2.data != sharedBuffer) {
                    // This block is not backed by sharedBuffer and already at the end.
                    trimIndex--;
                    continue;
                }
                // Swap the separately allocated block at the front with the shared block at the end.
                availableBuffers[trimmedCount] = availableTrimmedDataChunk2;
                availableBuffers[trimIndex] = availableTrimmedDataChunk1;
                trimIndex--;
                trimmedCount++;
            }
            // Blocks backed by sharedBuffer are never released.
            targetLength = Math.max(targetLength, trimmedCount);
            if (targetLength >= availableCount) {
                // Nothing left that can be released.
                return;
            }
        }
        // Discard blocks from the end of the available DataChunks.
        Arrays.fill(availableBuffers, targetLength, availableCount, null);
        availableCount = targetLength;
    }

    @Override
    public synchronized void release(@Nullable Allocator.AllocationNode nodeHead) {
        for (Allocator.AllocationNode node = nodeHead; node != null; node = node.next()) {
            availableBuffers[availableCount++] = node.getAllocation();
            outstandingCount--;
        }
        notifyAll();
    }

    @Override
    public synchronized Allocation allocate() {
        Allocation allocation;
        outstandingCount++;
        if (availableCount > 0) {
            allocation = Assertions.checkNotNull(availableBuffers[--availableCount]);
            availableBuffers[availableCount] = null;
        } else {
            allocation = new Allocation(new byte[individualLength], /* offset= */ 0);
            // Grow the array so that every outstanding chunk can be released back into it.
            if (outstandingCount > availableBuffers.length) {
                availableBuffers = Arrays.copyOf(availableBuffers, availableBuffers.length * 2);
            }
        }
        return allocation;
    }

    @Override
    public int getIndividualAllocationLength() {
        return individualLength;
    }

    public synchronized void reset() {
        if (allowsTrim) {
            setTargetSize(0);
        }
    }

    public synchronized void setTargetSize(int targetSize) {
        boolean trimRequired = targetSize < this.targetSize;
        this.targetSize = targetSize;
        if (trimRequired) {
            trim();
        }
    }
}
