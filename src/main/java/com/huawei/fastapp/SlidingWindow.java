package com.huawei.fastapp;

import java.io.DataInputStream;
import java.io.IOException;

import org.tukaani.xz.CorruptedInputException;

/**
 * LZ77 sliding window.
 */
public final class SlidingWindow {
  /**
   * Dictionary buffer.
   */
  public final byte[] buf;

  /**
   * Position where new data can be written.
   */
  public int pos = 0;

  /**
   * Start of the output not yet copied out.
   */
  public int start = 0;

  /**
   * pos must never go beyond this position.
   */
  public int limit = 0;

  /**
   * Full dictionary size.
   */
  public final int dictSize;

  /**
   * How far the buffer has been filled with valid data.
   */
  public int full = 0;

  /**
   * Pending match length, the number of bytes left.
   */
  public int pendingLen = 0;

  /**
   * Distance of the pending match.
   */
  public int dist = 0;

  public SlidingWindow(int size, byte[] dict, ArrayAllocator allocator) {
    dictSize = size;
    // Allocate buffer.
    buf = allocator.allocateBytes(size, false);

    if (dict != null) {
      // Only the last size bytes of a longer preset dictionary are kept. For example, a 10-byte
      // dict with size 4 copies bytes 6 to 9, and pos becomes 4.
      pos = Math.min(dict.length, size);
      // Setting start to pos keeps the preset dictionary from ever being copied out as output.
      start = pos;
      full = pos;
      System.arraycopy(dict, dict.length - pos, buf, 0, pos);
    }
  }

  public void readFrom(DataInputStream in, int length) throws IOException {
    // Reading stops at the buffer end; any of length beyond dictSize - pos is left in the stream.
    int size = Math.min(dictSize - pos, length);
    in.readFully(buf, pos, size);
    pos += size;
    full = Math.max(pos, full);
  }

  public int getByte(int dist) {
    // dist 0 is the most recently written byte. Positions behind the buffer start wrap to its end:
    // pos 2, dist 5 and dictSize 8 give offset -4 + 8 = 4.
    int offset = pos - dist - 1;
    if (dist >= pos) {
      offset += dictSize;
    }
    return buf[offset] & 0xFF;
  }

  public void putByte(byte b) {
    // There is no bounds check here, so callers must test hasSpace first.
    buf[pos++] = b;
    full = Math.max(pos, full);
  }

  public int getPos() {
    return pos;
  }

  public int copyPendingOutput(byte[] out, int offset) {
    int size = pos - start;
    // size is taken before pos wraps to 0 at a full buffer, and start then follows pos back to 0.
    if (pos == dictSize) {
      pos = 0;
    }
    System.arraycopy(buf, start, out, offset, size);
    start = pos;
    return size;
  }

  public boolean hasPending() {
    return pendingLen > 0;
  }

  public boolean hasSpace() {
    return pos < limit;
  }

  public void repeatMatch(int dist, int length) throws IOException {
    // A distance must point into data already written, or the input is rejected as corrupt.
    if (dist < 0 || dist >= full) {
      throw new CorruptedInputException();
    }
    // Copies only up to limit. The rest is kept in pendingLen and dist for flushPending.
    int size = Math.min(limit - pos, length);
    pendingLen = length - size;
    length = size;
    this.dist = dist;
    // Repeat from history.
    int offset = pos - dist - 1;
    // The match source starts behind the buffer start, so the wrapped tail is copied first and
    // then the copy continues from index 0.
    if (offset < 0) {
       // get the 1st region
      offset += dictSize;
      size = Math.min(dictSize - offset, size);
      System.arraycopy(buf, offset, buf, pos, size);
      pos += size;
      if ((length -= size) == 0) {
        return;
      }
      offset = 0;
    }
    do {
      // get the remaining region
      size = Math.min(length, pos - offset);
      System.arraycopy(buf, offset, buf, pos, size);
      pos += size;
      length -= size;
    } while (length > 0);
    full = Math.max(pos, full);
  }

  public void flushPending() throws IOException {
    if (pendingLen > 0) {
      repeatMatch(this.dist, pendingLen);
    }
  }

  /**
   * Only the indices are reset; the old buffer contents stay in place apart from the last byte.
   */
  public void reset() {
    start = 0;
    pos = 0;
    full = 0;
    limit = 0;
    buf[dictSize - 1] = 0x00;
  }

  public void setLimit(int limit) {
    // The limit is clamped to the buffer end. For example, dictSize 8, pos 6 and limit 5 give
    // this.limit 8.
    if (dictSize - pos <= limit) {
      this.limit = dictSize;
    } else {
      this.limit = pos + limit;
    }
  }

  public void release(ArrayAllocator allocator) {
    allocator.releaseBytes(buf);
  }
}
