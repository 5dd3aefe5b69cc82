/*
 * Collects several DecoderInputBuffer samples into one batch. canQueueBuffer decides whether an
 * incoming buffer fits, and tryQueueBuffer copies its bytes into this buffer's e and updates the
 * count and timestamps. f() empties the batch so the cycle can start again. The first queued
 * buffer supplies g and may trigger o(1); later buffers only append bytes and may trigger
 * o(Integer.MIN_VALUE).
 */
package com.huawei.fastapp;

import androidx.annotation.IntRange;
import androidx.annotation.VisibleForTesting;
import androidx.media3.decoder.DecoderInputBuffer;

import java.nio.ByteBuffer;

/**
 * Accumulates a batch of decoder input buffers.
 */
public final class BatchDecoderInputBuffer extends DecoderInputBuffer {

  @VisibleForTesting
  public static final int MAX_BATCH_SIZE_BYTES = 3072000;

  public static final int DEFAULT_MAX_SAMPLE_COUNT = 32;

  public int sampleCount;
  public int maxSampleCount;
  public long lastTimestampUs;

  public BatchDecoderInputBuffer() {
    // direct buffer replacement mode
    super(2);
    maxSampleCount = DEFAULT_MAX_SAMPLE_COUNT;
  }

  public boolean hasPendingData() {
    return sampleCount > 0;
  }

  public void setMaxSampleCount(@IntRange(from = 1) int maxSampleCount) {
    // Values below 1 are rejected. A value below the current sampleCount makes canQueueBuffer
    // refuse every buffer until f() runs.
    Assertions2.checkArgument(maxSampleCount > 0);
    this.maxSampleCount = maxSampleCount;
  }

  @Override
  public void f() {
    super.f();
    // Zeroing the count makes hasPendingData false, so the next canQueueBuffer accepts any buffer.
    // lastTimestampUs keeps its old value until a buffer is queued.
    sampleCount = 0;
  }

  public boolean tryQueueBuffer(DecoderInputBuffer buffer) {
    Assertions2.checkArgument(!buffer.s());
    Assertions2.checkArgument(!buffer.i());
    Assertions2.checkArgument(!buffer.k());
    if (!canQueueBuffer(buffer)) {
      return false;
    }
    sampleCount++;
    if (sampleCount == 1) {
      g = buffer.g;
      if (buffer.m()) {
        o(1);
      }
    }
    if (buffer.j()) {
      o(Integer.MIN_VALUE);
    }
    ByteBuffer pendingBuffer = buffer.e;
    if (pendingBuffer != null) {
      q(pendingBuffer.remaining());
      // ByteBuffer.put drains the incoming buffer, leaving its remaining at zero.
      e.put(pendingBuffer);
    }
    lastTimestampUs = buffer.g;
    return true;
  }

  public final boolean canQueueBuffer(DecoderInputBuffer buffer) {
    if (!hasPendingData()) {
      // An empty batch takes any buffer, even one larger than MAX_BATCH_SIZE_BYTES.
      return true;
    }
    if (sampleCount >= maxSampleCount) {
      return false;
    }
    if (buffer.j() != j()) {
      return false;
    }
    ByteBuffer bufferData = buffer.e;
    if (bufferData != null && this.e != null) {
      // Example: 3,000,000 bytes already written plus 100,000 remaining gives 3,100,000, which is
      // above 3,072,000, so the buffer is refused.
      int bufferDataLimit = this.e.position() + bufferData.remaining();
      if (bufferDataLimit > MAX_BATCH_SIZE_BYTES) {
        return false;
      }
    }
    return true;
  }

  public long getFirstTimestampUs() {
    return g;
  }

  public long getLastTimestampUs() {
    return lastTimestampUs;
  }

  public int getSampleCount() {
    return sampleCount;
  }
}
