package com.huawei.fastapp;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Utilities for sniffing MP4 file atoms.
 */
public final class Mp4AtomParser {

  public static final int MAX_SCAN_BYTES = 4096;

  /**
   * Returns whether the given brand is supported.
   *
   * @param key The brand.
   * @param acceptHdBrands Whether to consider the heic brand valid.
   * @return Whether the brand is supported.
   */
  public static boolean isSupportedType(int key, boolean acceptHdBrands) {
    // Compares only the top three bytes, so the fourth character is ignored.
    if (key >>> 8 == 3368816) { // 3gp*
      return true;
    }
    if (key == 1751476579 && acceptHdBrands) { // heic
      return true;
    }
    for (int type : KNOWN_TYPES) {
      if (type == key) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sniffs the input, expecting an unfragmented file.
   *
   * @return The reason the input was rejected, or {@code null} if it is accepted.
   */
  @Nullable
  public static SniffFailure parseAtoms(ExtractorInput input)
      throws IOException {
    return parseAtomsWithOptions(
        input,
        /* isAfterFtypEnabled= */ false,
        /* acceptHdBrands= */ false);
  }

  /**
   * Scans the atoms at the start of the input and checks the brands listed in the ftyp atom.
   *
   * @param isAfterFtypEnabled Whether the input is expected to be fragmented.
   * @param acceptHdBrands Whether to consider the heic brand valid.
   * @return The reason the input was rejected, or {@code null} if it is accepted.
   */
  @Nullable
  public static SniffFailure parseAtomsWithOptions(
      ExtractorInput input, boolean isAfterFtypEnabled, boolean acceptHdBrands)
      throws IOException {
    boolean foundGoodFileType = false;
    boolean isFragmented = false;
    long inputLength = input.getLength();
    // The input length when known and at most 4096, else 4096: a 1000-byte file gives 1000; an
    // unknown length (-1) gives 4096.
    int bytesToSearch =
        (int) (inputLength != -1L && inputLength <= MAX_SCAN_BYTES
            ? inputLength
            : MAX_SCAN_BYTES);
    ByteReader atomHeader = new ByteReader(64);
    int bytesSearched = 0;
    // Only peek calls are used, so atoms are inspected without reading them.
    while (bytesSearched < bytesToSearch) {
      // Each header is a 4-byte unsigned size and a 4-byte type. Running out of input ends the
      // scan instead of failing.
      atomHeader.reset(8);
      if (!input.tryPeekFully(atomHeader.getData(), 0, 8, true)) {
        break;
      }
      long atomSize = atomHeader.readUnsignedInt();
      int atomType = atomHeader.readInt();
      int atomHeaderBytesRead = 8;
      // Size 1 means a 64-bit size follows, making the header 16 bytes.
      if (atomSize == 1L) {
        // The extended size variant is in use.
        input.peekFully(atomHeader.getData(), 8, 8);
        atomHeaderBytesRead += 8;
        atomHeader.setLimit(16);
        atomSize = atomHeader.readUnsignedLongToLong();
      } else if (atomSize == 0L) {
        // The atom extends to the end of the file.
        long endPosition = input.getLength();
        if (endPosition != -1L) {
          atomSize = endPosition - input.getPeekPosition() + atomHeaderBytesRead;
        }
      }
      long atomHeaderBytesReadByLong = atomHeaderBytesRead;
      if (atomSize < atomHeaderBytesReadByLong) {
        // The atom size is too small for its header.
        return new AtomSizeTooSmallFailure(atomType, atomSize, atomHeaderBytesRead);
      }
      bytesSearched += atomHeaderBytesRead;
      // Only the header is consumed, so the child atoms are scanned next. The budget grows by the
      // atom size but never past the input length.
      if (atomType == 1836019574) { // moov
        bytesToSearch += (int) atomSize;
        if (inputLength != -1L && bytesToSearch > inputLength) {
          // Do not search beyond the end of the input.
          bytesToSearch = (int) inputLength;
        }
        continue;
      }
      // moof or mvex
      if (atomType == 1836019558 || atomType == 1836475768) {
        isFragmented = true;
        break;
      }
      // mdat alone counts as a good file type, even without ftyp.
      if (atomType == 1835295092) {
        // mdat
        foundGoodFileType = true;
      }
      // Stops when the atom body would reach the budget; that body is never peeked.
      if (bytesSearched + atomSize - atomHeaderBytesReadByLong >= bytesToSearch) {
        break;
      }
      int atomDataSize = (int) (atomSize - atomHeaderBytesReadByLong);
      bytesSearched += atomDataSize;
      if (atomType == 1718909296) { // ftyp
        // The ftyp body holds a major brand, a 4-byte minor version and 4-byte compatible brands.
        // A 20-byte body gives 3 compatible brands; leftover bytes short of 4 are ignored.
        if (atomDataSize < 8) {
          // The ftyp atom is too small to contain a major brand.
          return new AtomSizeTooSmallFailure(atomType, atomDataSize, 8);
        }
        atomHeader.reset(atomDataSize);
        input.peekFully(atomHeader.getData(), 0, atomDataSize);
        int majorBrand = atomHeader.readInt();
        if (isSupportedType(majorBrand, acceptHdBrands)) {
          foundGoodFileType = true;
        }
        atomHeader.skipBytes(4);
        int compatibleBrandCount = atomHeader.bytesLeft() / 4;
        int[] compatibleBrands = null;
        // Compatible brands are read only if the major brand is unsupported, stopping at the first
        // supported one. The array is null when there are none.
        if (!foundGoodFileType && compatibleBrandCount > 0) {
          compatibleBrands = new int[compatibleBrandCount];
          for (int i = 0; i < compatibleBrands.length; i++) {
            compatibleBrands[i] = atomHeader.readInt();
            if (isSupportedType(compatibleBrands[i], acceptHdBrands)) {
              foundGoodFileType = true;
              break;
            }
          }
        }
        if (!foundGoodFileType) {
          // Reject the file if the ftyp atom does not include any supported brands.
          return new UnsupportedBrandsFailure(majorBrand, compatibleBrands);
        }
      } else if (atomDataSize != 0) {
        // Skips other atom bodies; ftyp needs no skip because its body was peeked in full.
        input.advancePeekPosition(atomDataSize);
      }
    }
    if (!foundGoodFileType) {
      return NoSupportedBrandFailure.INSTANCE;
    }
    // Passing true rejects unfragmented input; passing false rejects fragmented input.
    if (isAfterFtypEnabled != isFragmented) {
      return isFragmented ? IncorrectFragmentationFailure.FILE_FRAGMENTED : IncorrectFragmentationFailure.FILE_NOT_FRAGMENTED;
    }
    return null;
  }

  /**
   * Sniffs the input, expecting a fragmented file.
   *
   * @return The reason the input was rejected, or {@code null} if it is accepted.
   */
  @Nullable
  public static SniffFailure parseAtomsLenient(
      ExtractorInput input, boolean acceptHdBrands)
      throws IOException {
    return parseAtomsWithOptions(input, /* isAfterFtypEnabled= */ true, acceptHdBrands);
  }

  /** The qt brand. */
  public static final int TYPE_FIRST = 1903435808; // qt

  /** The heic brand. */
  public static final int TYPE_SECOND = 1751476579; // heic

  /** Brands that are always supported. */
  public static final int[] KNOWN_TYPES =
      new int[] {
        1769172845, // isom
              1769172786, // iso2
              1769172787, // iso3
              1769172788, // iso4
              1769172789, // iso5
              1769172790, // iso6
              1769172793, // iso9
              1635148593, // avc1
              1752589105, // hvc1
              1751479857, // hev1
              1635135537, // av01
              1836069937, // mp41
              1836069938, // mp42
              862401121, // 3g2a
              862401122, // 3g2b
              862417462, // 3gr6
              862417718, // 3gs6
              862414134, // 3ge6
              862414646, // 3gg6
              1295275552, // M4V
              1295270176, // M4A
              1714714144, // f4v
              1801741417, // kddi
              1295275600, // M4VP
              TYPE_FIRST, // qt
              1297305174, // MSNV
              1684175153, // dby1
              1769172332, // isml
              1885955686, // piff
      };
}
