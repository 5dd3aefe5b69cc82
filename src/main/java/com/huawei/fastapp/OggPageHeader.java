package com.huawei.fastapp;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.ParserException;

import java.io.IOException;

/**
 * A header of an ogg packet.
 */
public final class OggPageHeader {
  public static final int CAPTURE_PATTERN = 0x4F676753; // OggS
  public static final int CAPTURE_PATTERN_SIZE = 4;
  public static final int HEADER_SIZE = 27;

  public static final int MAX_SEGMENT_VALUE = 255;
  /**
   * 255 lace values of at most 255 bytes each: 65025 payload bytes. A page is at most 27 + 255 +
   * 65025 = 65307 bytes.
   */
  public static final int MAX_PAYLOAD_SIZE = MAX_SEGMENT_VALUE * MAX_SEGMENT_VALUE;
  public static final int MAX_PAGE_SIZE = HEADER_SIZE + MAX_SEGMENT_VALUE + MAX_PAYLOAD_SIZE;

  public int revision;
  public int type;
  public long granulePosition;
  public long streamSerialNumber;
  public long pageSequenceNumber;
  public long pageChecksum;
  public int segmentCount;
  public int headerSize;
  public int payloadSize;
  /**
   * segmentCount is one unsigned byte, so 255 entries always suffice.
   */
  public final int[] laceValues = new int[MAX_SEGMENT_VALUE];

  /**
   * 255 bytes covers both the 27-byte fixed header and a lace table of up to 255 bytes.
   */
  public final ParsableByteArray scratch = new ParsableByteArray(MAX_SEGMENT_VALUE);

  /** Resets all of the header values to zero. */
  public void reset() {
    revision = 0;
    type = 0;
    granulePosition = 0;
    streamSerialNumber = 0;
    pageSequenceNumber = 0;
    pageChecksum = 0;
    segmentCount = 0;
    headerSize = 0;
    payloadSize = 0;
  }

  /**
   * Peeks an Ogg page header and updates this {@link OggPageHeader}.
   *
   * @param input The {@link ExtractorInput} to read from.
   * @param quiet Whether to return quietly if the conditions requires to read the header are not met
   *     or there are errors with the header. If {@code false}, exceptions will be thrown instead.
   * @return Whether the read was successful. The read fails if the end of the input is encountered
   *     without reading data.
   * @throws ParserException If the data being read is malformed, and {@code quiet} is {@code false}.
   * @throws IOException If reading data fails or the stream is invalid.
   */
  public boolean populate(ExtractorInput input, boolean quiet)
      throws IOException {
    // Must run first because payloadSize is built up with += below.
    reset();

    scratch.reset(HEADER_SIZE);
    // The capture pattern is compared as a big-endian int. The multi-byte fields after it are
    // little-endian.
    if (!ExtractorUtil.readFullyAllowEof(
        input, scratch.getData(), 0, HEADER_SIZE, quiet)
        || scratch.readUnsignedInt() != CAPTURE_PATTERN) {
      return false;
    }

    revision = scratch.readUnsignedByte();
    if (revision != 0x00) {
      if (quiet) {
        return false;
      }
      throw ParserException.e("unsupported bit stream revision");
    }
    type = scratch.readUnsignedByte();
    granulePosition = scratch.readLittleEndianLong();
    streamSerialNumber = scratch.readLittleEndianUnsignedInt();
    pageSequenceNumber = scratch.readLittleEndianUnsignedInt();
    pageChecksum = scratch.readLittleEndianUnsignedInt();
    segmentCount = scratch.readUnsignedByte();
    // Fixed part plus one lace byte per segment. For example, 3 segments give 30.
    headerSize = HEADER_SIZE + segmentCount;

    // calculate total size of header including laces
    scratch.reset(segmentCount);
    if (!ExtractorUtil.readFullyAllowEof(input, scratch.getData(), 0, segmentCount, quiet)) {
      return false;
    }
    // Payload size is the sum of the lace values. For example, laces 255, 255, 10 give 520.
    for (int i = 0; i < segmentCount; i++) {
      laceValues[i] = scratch.readUnsignedByte();
      payloadSize += laceValues[i];
    }

    return true;
  }

  /**
   * Peeks an Ogg page header, skipping it if its capture pattern is found.
   *
   * @param input The {@link ExtractorInput} to skip to the next header.
   * @return Whether the operation was successful. The operation fails if the end of the input is
   *     encountered without matching the header pattern.
   * @throws IOException If reading data fails or the stream is invalid.
   */
  public boolean skipToPageHeader(ExtractorInput input)
      throws IOException {
    return skipToPageHeader(input, -1);
  }

  /**
   * Peeks an Ogg page header, skipping it if its capture pattern is found.
   *
   * @param input The {@link ExtractorInput} to skip to the next header.
   * @param limit The limit in bytes to search, or -1 for no limit.
   * @return Whether the operation was successful. The operation fails if the limit is reached or the
   *     end of the input is encountered without matching the header pattern.
   * @throws IOException If reading data fails or the stream is invalid.
   */
  public boolean skipToPageHeader(ExtractorInput input, long limit)
      throws IOException {
    // Requires no outstanding peek, so scanning starts at the read position.
    Assertions2.checkState(input.getPosition() == input.getPeekPosition());
    scratch.reset(CAPTURE_PATTERN_SIZE);
    // Peeks four bytes at a time. On a mismatch it moves one byte later; on a match it resets the
    // peek position and returns true.
    while ((limit == -1 || input.getPosition() + CAPTURE_PATTERN_SIZE < limit)
        && ExtractorUtil.readFullyAllowEof(
        input, scratch.getData(), 0, CAPTURE_PATTERN_SIZE, true)) {
      scratch.setPosition(0);
      if (scratch.readUnsignedInt() == CAPTURE_PATTERN) {
        input.resetPeekPosition();
        return true;
      }
      input.resetPeekPosition();
      input.skip(1);
    }
    // With no match, bytes are skipped until the limit or end of input, and false is returned.
    while ((limit == -1 || input.getPosition() < limit) && input.skip(1) != -1) {
      // Do nothing.
    }
    return false;
  }

}
