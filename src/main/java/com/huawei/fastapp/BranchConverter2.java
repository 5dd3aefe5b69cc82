/*
 * Rewrites the operands of x86 CALL and JMP opcodes between relative and absolute form, adding the
 * instruction's stream offset when encoding and subtracting it when decoding. State carries across
 * calls: position tracks the stream offset, and prevMask records opcode bytes seen within the last
 * three bytes that were left unconverted. transform stops at the last index that still has four
 * operand bytes after it and returns how many bytes it finished, so the remaining bytes must be
 * passed again in the next call.
 */
package com.huawei.fastapp;

/**
 * Converts x86 CALL/JMP (0xE8/0xE9) relative addresses to/from absolute addresses.
 */
public final class BranchConverter2 implements ByteTransform {

  /**
   * Lookup tables indexed by the 3-bit prevMask: which operand byte to test, and whether that mask
   * permits conversion at all.
   */
  public static final int[] MASK_TO_BIT_NUMBER = {0, 1, 2, 2, 3, 3, 3, 3};
  public static final boolean[] MASK_TO_ALLOWED = {true, true, true, false, true, false, false, false};

  public final boolean encoding;
  public int position;
  public int prevMask;

  public BranchConverter2(boolean encoding, int startPosition) {
    position = startPosition;
    prevMask = 0;
    // Offsets are measured from the end of the 5-byte instruction, as x86 relative branches are.
    position += 5;
    this.encoding = encoding;
  }

  public static boolean isSpecialByte(final byte val) {
    final int maskedCode = val & 0x00FF;
    return maskedCode == 0x0000 || maskedCode == 0x00FF;
  }

  @Override
  public int transform(byte[] data, int indexBase, int len) {
    int prev_ = indexBase - 1;
    // Last index with four operand bytes after it; indexBase 0 and len 20 give 15, and with no
    // conversions 16 bytes are reported done.
    final int size = indexBase + len - 5;
    int currIdx = indexBase;
    for (; currIdx <= size; currIdx++) {
      // Matches 0xE8 and 0xE9 alike by ignoring the lowest bit.
      if ((data[currIdx] & 0xFE) != 0xE8) {
        continue;
      }
      final int delta = currIdx - prev_;
      prev_ = currIdx;

      // A gap of 4 or more bytes since the previous candidate clears the history; otherwise the
      // history is shifted by the gap and trimmed to 3 bits.
      if ((delta & ~3) != 0) {
        prevMask = 0;
      } else {
        prevMask = (prevMask << (delta - 1)) & 0x7;
        if (prevMask != 0) {
          final byte flagByte = data[currIdx + 4 - MASK_TO_BIT_NUMBER[prevMask]];
          if (!MASK_TO_ALLOWED[prevMask] || isSpecialByte(flagByte)) {
            prevMask = (prevMask << 1) | 1;
            // jump to next currIdx, since this byte means an invalid convertible branch/call.
            continue;
          }
        }
      }

      // Converts only when the high operand byte is 0x00 or 0xFF; otherwise the opcode is recorded
      // in prevMask.
      if (isSpecialByte(data[currIdx + 4])) {
        // convertible call/jump found: 32-bit little endian address follows the opcode
        int src = ((data[currIdx + 1] & 0xFF)
            | ((data[currIdx + 2] & 0xFF) << 8)
            | ((data[currIdx + 3] & 0xFF) << 16)
            | ((data[currIdx + 4] & 0xFF) << 24));
        int dest;
        // With history set, repeats until the byte of dest at the masked position is neither 0x00
        // nor 0xFF, flipping the lower bits of dest each retry.
        for (; ; ) {
          if (encoding) {
            dest = src + (position + currIdx - indexBase);
          } else {
            dest = src - (position + currIdx - indexBase);
          }
          if (prevMask == 0) {
            // no need to test the special byte because none is found
            break;
          }
          // the shifted bit-number of this special byte
          final int shiftedBitNum = MASK_TO_BIT_NUMBER[prevMask] * 8;
          final byte newCheckSpecialByte = (byte) (dest >>> (24 - shiftedBitNum));
          if (!isSpecialByte(newCheckSpecialByte)) {
            // safe byte, break out
            break;
          }
          src = dest ^ ((1 << (32 - shiftedBitNum)) - 1);
        }
        data[currIdx + 1] = (byte) (dest);
        data[currIdx + 2] = (byte) (dest >>> 8);
        data[currIdx + 3] = (byte) (dest >>> 16);
        // The high byte becomes 0xFF when bit 24 of dest is set and 0x00 when it is clear.
        data[currIdx + 4] = (byte) ~(((dest >>> 24) & 1) - 1);
        prev_ = currIdx;
        // Jumps over the operand; the loop's increment then moves past its last byte.
        currIdx = currIdx + 4;
      } else {
        prevMask = (prevMask << 1) | 1;
      }
    }
    final int delta = currIdx - prev_;
    // Carries the history into the next call, measured from the first unprocessed index.
    prevMask = (delta & ~3) != 0 ? 0 : (prevMask << (delta - 1));

    int bytesTransformed = currIdx - indexBase;
    position += bytesTransformed;
    return bytesTransformed;
  }
}
