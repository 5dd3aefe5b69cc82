/*
 * Decides whether an input is a supported MP4 by peeking at box headers without consuming input.
 * scanBoxes walks boxes within a byte budget, checks the brand words of the ftyp box against
 * SUPPORTED_BRANDS, and records fragmentation when it meets moof or mvex. The public entry points
 * differ only in the arguments they pass to scanBoxes, choosing whether a fragmented or a
 * non-fragmented file is required and whether HEIC is accepted.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.ParsableByteArray;
import java.io.IOException;

/**
 * 检测输入是否为支持的MP4文件。
 */
public final class Mp4TrackDetector {

  /**
   * heic brand，仅在sampleParsingMode下视为支持
   */
  public static final int BRAND_HEIC = 0x68656963;

  /**
   * 最多扫描的字节数
   */
  public static final int MAX_SCAN_SIZE = 4096;

  public static final int QT_BOX_TYPE = 0x71742020;

  public static final int[] SUPPORTED_BRANDS =
          new int[] {
                  0x69736f6d,
                  0x69736f32,
                  0x69736f33,
                  0x69736f34,
                  0x69736f35,
                  0x69736f36,
                  0x69736f39,
                  0x61766331,
                  0x68766331,
                  0x68657631,
                  0x61763031,
                  0x6d703431,
                  0x6d703432,
                  0x33673261,
                  0x33673262,
                  0x33677236,
                  0x33677336,
                  0x33676536,
                  0x33676736,
                  0x4d345620,
                  0x4d344120,
                  0x66347620,
                  0x6b646469,
                  0x4d345650,
                  0x71742020,
                  0x4d534e56,
                  0x64627931,
                  0x69736d6c,
                  0x70696666,
              };

  /**
   * Accepts a brand when its top three bytes equal 0x336770 whatever its last byte, when it is
   * BRAND_HEIC and sampleParsingMode is on, or when it equals an entry of SUPPORTED_BRANDS.
   */
  public static boolean isSupportedType(int type, boolean sampleParsingMode) {

    if ((type >>> 8) == 0x336770) {
      return true;
    }

    if (type == BRAND_HEIC && sampleParsingMode) {
      return true;
    }

    for (int candidateType : SUPPORTED_BRANDS) {
      if (candidateType == type) {
        return true;
      }
    }
    return false;
  }

  /** 检测给定文件是否为支持的分片MP4文件。 */
  public static boolean isSupportedFile(ExtractorInput input) throws IOException {
    return scanBoxes(input, true, false);
  }

  public static boolean scanBoxes(ExtractorInput input, boolean isSampleMode, boolean sampleParsingMode) throws IOException {
    long inputLength = input.getLength();
    // Budget is the input length when it is known and at most MAX_SCAN_SIZE, and MAX_SCAN_SIZE
    // otherwise; e.g. length 1000 gives 1000, while length 10000 or an unknown length (-1) gives
    // 4096.
    long maxScanSize =
            inputLength != -1L && inputLength <= MAX_SCAN_SIZE
                    ? inputLength
                    : MAX_SCAN_SIZE;
    int scanSize = (int) maxScanSize;
    boolean foundGoodFileType = false;
    boolean isFragmented = false;
    int bytesConsumed = 0;

    ParsableByteArray buffer = new ParsableByteArray(64);

    while (bytesConsumed < scanSize) {
      buffer.reset(8);
      // Ends the loop when the input ends before a new 8-byte header.
      if (!input.peekFullyOrEnd(buffer.getData(), 0, 8, true)) {
        break;
      }
      long atomSize = buffer.readUnsignedInt();
      int atomType = buffer.readInt();
      int atomHeaderBytesRead = 8;

      if (atomSize == 1) {
        // 这是长头，先读头的大小
        input.peekFully(buffer.getData(), 8, 8);
        buffer.setLimit(16);
        atomHeaderBytesRead = 16;
        atomSize = buffer.readUnsignedLongToLong();
      } else if (atomSize == 0) {
        // 大小为0的原子一直延伸到输入末尾
        long endPosition = input.getLength();
        // With an unknown length the size stays 0, so the size check below rejects the file.
        if (endPosition != -1L) {
          // The peek position is already 8 bytes past the box start, so adding 8 back measures the
          // size from the start of the box.
          atomSize = endPosition - input.getPeekPosition() + 8;
        }
      }

      if (atomSize < atomHeaderBytesRead) {
        // 原子大小无效
        return false;
      }
      // Only the header is counted here; the payload is added only after the budget check below
      // passes.
      bytesConsumed += atomHeaderBytesRead;

      if (atomType == 0x6d6f6f76) {
        // moov：按原子大小扩大扫描范围，继续扫描其子原子
        scanSize += (int) atomSize;
        if (inputLength != -1L && scanSize > inputLength) {
          scanSize = (int) inputLength;
        }
        continue;
      } else if (atomType == 0x6d6f6f66 || atomType == 0x6d766578) {
        // moof或mvex：该文件是分裂的mp4
        isFragmented = true;
        break;
      }
      // Stops once the payload would reach or pass the budget; e.g. consumed 8, atom 5000, budget
      // 4096 gives 8 + 4992 >= 4096, so the scan stops.
      if (bytesConsumed + atomSize - atomHeaderBytesRead >= scanSize) {
        // 只继续,如果原子足够小到在限制的存在
        break;
      }

      int atomDataSize = (int) (atomSize - atomHeaderBytesRead);
      bytesConsumed += atomDataSize;
      if (atomType == 0x66747970) {
        // Fewer than 8 bytes cannot hold a brand plus the minor version field, so the file is
        // rejected.
        if (atomDataSize < 8) {
          return false;
        }

        buffer.reset(atomDataSize);
        input.peekFully(buffer.getData(), 0, atomDataSize);
        // Reads the payload as 4-byte words, skipping word 1; e.g. 16 bytes give 4 words, of which
        // words 0, 2 and 3 are checked.
        int brandsCount = atomDataSize / 4;
        for (int i = 0; i < brandsCount; i++) {
          if (i == 1) {
            // 跳过ftyp的次要版本字段
            buffer.skipBytes(4);
          } else if (isSupportedType(buffer.readInt(), sampleParsingMode)) {
            foundGoodFileType = true;
            break;
          }
        }
        if (!foundGoodFileType) {
          // 没有兼容的brand
          return false;
        }
      } else if (atomDataSize != 0) {
        // 不关心这个点,跳过
        input.advancePeekPosition(atomDataSize);
      }
    }

    // Needs a good brand, and fragmentation must match the mode: isSampleMode true asks for
    // fragmented, false for non-fragmented. Reaching the budget or the end of input without moof
    // or mvex counts as non-fragmented.
    return foundGoodFileType && isSampleMode == isFragmented;
  }

  /** 检测给定文件是否为支持的非分片MP4文件。 */
  public static boolean isStrictlySupportedFile(ExtractorInput input) throws IOException {
    return scanBoxes(input, false, false);
  }

  /**
   * Non-fragmented check in which the HEIC brand also passes when sampleParsingMode is true.
   */
  public static boolean isSupportedFileWith(ExtractorInput input, boolean sampleParsingMode) throws IOException {
    return scanBoxes(input, false, sampleParsingMode);
  }

}
