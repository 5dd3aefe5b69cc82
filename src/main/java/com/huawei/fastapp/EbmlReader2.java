package com.huawei.fastapp;

import androidx.media3.common.util.ParsableByteArray;
import java.io.IOException;

/** Reads EBML structured input incrementally. */
public final class EbmlReader2 {

  /** ID of the EBML header element. */
  public static final int EBML_HEADER_ID = 0x1A45DFA3;

  /** The maximum number of bytes searched for the header. */
  public static final int MAX_HEADER_SCAN_BYTES = 1024;

  /**
   * Scratch space for varints: one length byte plus up to seven more, 8 bytes in all.
   */
  public final ParsableByteArray buffer = new ParsableByteArray(8);
  public int position;

  /**
   * Disambiguates whether the stream is a valid EBML stream by peeking past the EBML header.
   * The search is limited to an initial {@code MAX_HEADER_SCAN_BYTES} bytes.
   *
   * @param input The input to read from.
   * @throws IOException If an error occurred reading from the input.
   * @return true if the stream is a valid EBML stream, false otherwise
   */
  public boolean seekEbmlHeader(ExtractorInput input) throws IOException {
    // Search limit: 1024 bytes, or the stream length when it is known (not -1) and smaller.
    int headerBytes = MAX_HEADER_SCAN_BYTES;
    long length = input.getLength();
    if (length != -1L && length <= MAX_HEADER_SCAN_BYTES) {
      headerBytes = (int) length;
    }

    input.peekFully(buffer.getData(), 0, 4);
    long headerId = buffer.readUnsignedInt();
    // Counts bytes peeked so far; after the first four it is 4.
    position = 4;

    // Advances one byte per pass until the header ID is seen or the limit is reached.
    while (headerId != EBML_HEADER_ID) {
      position++;
      if (position == headerBytes) {
        return false;
      }
      input.peekFully(buffer.getData(), 0, 1);
      headerId = headerId << 8 & 0xFFFFFF00L | buffer.getData()[0] & 0xFF;
    }

    long contentSize = readVarInt(input);
    long contentPosition = position;

    // Long.MIN_VALUE is readVarInt's marker for a zero first byte, which has no valid length.
    if (contentSize == Long.MIN_VALUE) {
      return false;
    }

    // The content must end before the stream does; content ending exactly at length is rejected.
    if (length != -1L && contentPosition + contentSize >= length) {
      return false;
    }

    // Children are skipped by ID and size, never parsed.
    while (position < contentPosition + contentSize) {
      long subElementId = readVarInt(input);
      if (subElementId == Long.MIN_VALUE) {
        return false;
      }
      long subElementSize = readVarInt(input);
      // Sizes beyond the int range are rejected because the skip takes an int.
      if (subElementSize < 0 || subElementSize > Integer.MAX_VALUE) {
        return false;
      }
      if (subElementSize != 0) {
        int sizeInt = (int) subElementSize;
        for (int remaining = sizeInt; remaining > 0; remaining -= 8) {
          input.peekFully(buffer.getData(), 0, Math.min(remaining, 8));
        }
        position += sizeInt;
      }
    }

    // True only when the children exactly fill the content; overshooting it fails.
    return position == contentPosition + contentSize;
  }

  /** Read a variable-length integer (varint), used in the encoding of element IDs and sizes. */
  public final long readVarInt(ExtractorInput input) throws IOException {
    // The length is one plus the number of leading zero bits in the first byte, and that marker
    // bit is cleared from the value. Example: 0x81 gives 1 in one byte; 0x40 0x02 gives 2 in two
    // bytes. position grows by the bytes consumed.
    input.peekFully(buffer.getData(), 0, 1);
    int firstByte = buffer.getData()[0] & 0xFF;

    if (firstByte == 0) {
      return Long.MIN_VALUE;
    }

    // Count leading zeros in the first byte to determine this varint's length.
    int mask = 0x80;
    int dataShift = 0;
    while ((firstByte & mask) == 0) {
      mask >>= 1;
      dataShift++;
    }

    // Read remaining bytes.
    firstByte &= ~mask;
    input.peekFully(buffer.getData(), 1, dataShift);
    int varint = firstByte;
    for (int i = 0; i < dataShift; i++) {
      varint <<= 8;
      varint += buffer.getData()[i + 1] & 0xFF;
    }

    position += 1 + dataShift;
    return varint;
  }
}
