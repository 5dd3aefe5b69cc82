/*
 * Parses and builds headers of AC-4 sync frames: writeSyncHeader emits a seven-byte header with a
 * fixed sync word and a 24-bit size, createAc4Format builds an audio/ac4 Format from one header
 * bit, and parseSyncInfo reads a frame header bit by bit through a BitReader into an Ac4SyncInfo.
 * getAc4FrameSize copies the first 16 bytes of a ByteBuffer without moving its position and runs
 * parseSyncInfo on them. getFrameSize computes the same header-plus-payload size directly from a
 * byte array. readVariableBits decodes the variable-length fields that parseSyncInfo needs.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.ParsableByteArray;
import androidx.annotation.Nullable;
import androidx.media3.common.DrmInitData;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;

import java.nio.ByteBuffer;

/** Utilities for AC-4 parsing. */
@UnstableApi
public final class AacUtil {

  /** Represents an AC-4 sync frame. */
  public static final class Ac4SyncInfo {

    public final int bitstreamVersion;
    public final int channelCount;
    public final int sampleRate;

    /**
     * Already includes the header bytes and, for the CRC sync word, the two CRC bytes.
     */
    public final int payloadSize;

    /**
     * Taken from SAMPLE_RATE_TABLE by the sample-rate code, possibly plus one at 48000 Hz
     * depending on the frame counter; stays 0 when no table case applies.
     */
    public final int frameSize;

    public Ac4SyncInfo(
        int bitstreamVersion,
        int channelCount,
        int sampleRate,
        int payloadSize,
        int frameSize) {
      this.bitstreamVersion = bitstreamVersion;
      this.channelCount = channelCount;
      this.sampleRate = sampleRate;
      this.payloadSize = payloadSize;
      this.frameSize = frameSize;
    }
  }

  public static final int[] SAMPLE_RATE_TABLE = {};

  /**
   * First 16 bits of a frame; the CRC variant adds two trailing CRC bytes to the computed size.
   */
  public static final int SYNCWORD_AC4 = 0xAC40;
  public static final int SYNCWORD_AC4_CRC = 0xAC41;

  public static final int CHANNEL_COUNT = 2;
  public static final int CRC_LENGTH_BITS = 16;

  /**
   * Bytes written by writeSyncHeader and the least array length getFrameSize accepts: 2 sync
   * bytes, 2 escape bytes and 3 size bytes.
   */
  public static final int HEADER_SIZE = 7;

  public static final int MAX_BITRATE = 21 * 16 * 1000;

  /**
   * Writes a valid AC-4 sync header to the provided {@code buffer}.
   *
   * @param sampleSizeBytes The sample size, in bytes.
   * @param buffer The {@link ParsableByteArray} to which the header should be written.
   */
  public static void writeSyncHeader(int sampleSizeBytes, ParsableByteArray buffer) {
    buffer.U(HEADER_SIZE);
    byte[] data = buffer.e();
    data[0] = (byte) 0xAC;
    data[1] = 0x40;
    // 0xFFFF in the 16-bit size field is the escape that makes readers take the size from the next
    // three bytes, as the branches in parseSyncInfo and getFrameSize do.
    data[2] = (byte) 0xFF;
    data[3] = (byte) 0xFF;
    // Only the low 24 bits of sampleSizeBytes are stored, big-endian; e.g. 0x012345 gives bytes
    // 0x01, 0x23, 0x45.
    data[4] = (byte) ((0xFF0000 & sampleSizeBytes) >> 16);
    data[5] = (byte) ((0x00FF00 & sampleSizeBytes) >> 8);
    data[6] = (byte) (0x0000FF & sampleSizeBytes);
  }

  /**
   * Creates a Format for the given parameters.
   *
   * @param languageCode language id for the audio track.
   * @param drmInitData Drm initialization Data.
   * @return a Format for the parameters.
   */
  public static Format createAc4Format(
      ParsableByteArray data,
        String trackLabel,
        String languageCode,
        @Nullable DrmInitData drmInitData) {

    data.Z(1);
    // Bit 5 (mask 0b00100000) of the value read selects the rate: set gives 48000, clear gives
    // 44100; e.g. 0x20 yields 48000.
    int sampleRate = (data.L() & 0b00100000) >> 5 == 1 ? 48000 : 44100;
    return new Format.Builder()
        .U(trackLabel)
        .g0("audio/ac4")
        .J(CHANNEL_COUNT)
        .h0(sampleRate)
        .O(drmInitData)
        .X(languageCode)
        .G();
  }

  public static int getAc4FrameSize(ByteBuffer buffer) {
    byte[] dataBuffer = new byte[16];
    // The position is saved and restored so the caller's buffer stays where it was; buffer.get
    // throws BufferUnderflowException when fewer than 16 bytes remain.
    int headerPosition = buffer.position();
    buffer.get(dataBuffer);
    buffer.position(headerPosition);
    Ac4SyncInfo syncInfo = parseSyncInfo(new BitReader(dataBuffer));
    return syncInfo.frameSize;
  }

  public static Ac4SyncInfo parseSyncInfo(BitReader bitReader) {
    boolean withCrc;
    int channelCount;
    int bitstreamVersion = 0;
    int sampleRateCode = 0;
    int sampleRate;
    int frameSize = 0;
    int payloadSize;

    int syncWord = bitReader.readBits(16);

    // The header is 4 bytes, the sync word plus a 16-bit size; a size of 0xFFFF means a 24-bit
    // size follows and the header grows to 7. E.g. size field 0x0100 gives payloadSize 256 + 4 =
    // 260, or 262 with the CRC sync word.
    int headerSize = 4;
    payloadSize = bitReader.readBits(16);
    if (payloadSize == 0xFFFF) {
      payloadSize = bitReader.readBits(24);
      headerSize += 3;
    }

    payloadSize += headerSize;
    if (syncWord == SYNCWORD_AC4_CRC) {
      payloadSize += CRC_LENGTH_BITS / 8;
    }

    bitstreamVersion = bitReader.readBits(2);
    // Version 3 is an escape: a variable-length value is added, so the version can exceed 3.
    if (bitstreamVersion == 3) bitstreamVersion += readVariableBits(bitReader, 2);

    channelCount = 2;
    int frameCounter = bitReader.readBits(10);
    // Optional field: when the flag bit is set, three bits are read and two more are skipped if
    // those three are nonzero, only to advance the reader.
    if (bitReader.readBit()) {
      if (bitReader.readBits(3) > 0) {
        bitReader.skipBits(2);
      }
    }

    withCrc = bitReader.readBit();
    // The bit read here sets the base rate, 48000 when set and 44100 when clear; the following
    // 4-bit code indexes SAMPLE_RATE_TABLE.
    sampleRate = withCrc ? 48000 : 44100;
    sampleRateCode = bitReader.readBits(4);
    if (sampleRate == 44100 && sampleRateCode == 13) {
      frameSize = SAMPLE_RATE_TABLE[sampleRateCode];
    } else if (sampleRate == 48000 && sampleRateCode < SAMPLE_RATE_TABLE.length) {
      frameSize = SAMPLE_RATE_TABLE[sampleRateCode];
      // At 48000 Hz the frame counter modulo 5 adds one to the size for codes 3, 8 and 11 in a
      // repeating pattern; e.g. counter 7 gives remainder 2, so only codes 8 and 11 get the extra
      // byte.
      switch (frameCounter % 5) {
        case 0:
          break;
        case 1:
        case 3:
          if (sampleRateCode == 3 || sampleRateCode == 8) frameSize++;
          break;
        case 2:
          if (sampleRateCode == 8 || sampleRateCode == 11) frameSize++;
          break;
        case 4:
          if (sampleRateCode == 3 || sampleRateCode == 8 || sampleRateCode == 11) frameSize++;
          break;
        default:
          break;
      }
    }

    return new Ac4SyncInfo(bitstreamVersion, channelCount, sampleRate, payloadSize, frameSize);
  }

  public static int getFrameSize(byte[] buffer, int frameSync) {
    if (buffer.length < HEADER_SIZE) return -1;
    int headerSize = 4;
    // Uses the same size arithmetic as parseSyncInfo but works on bytes: bytes 2-3 hold the 16-bit
    // size, and bytes 4-6 hold the 24-bit size when the first reads 0xFFFF. Arrays shorter than 7
    // bytes return -1, even when the short form would fit.
    int payloadSize = ((buffer[2] & 0xFF) << 8) | (buffer[3] & 0xFF);
    if (payloadSize == 0xFFFF) {
      payloadSize = ((buffer[4] & 0xFF) << 16) | ((buffer[5] & 0xFF) << 8) | (buffer[6] & 0xFF);
      headerSize += 3;
    }

    payloadSize += headerSize;
    if (frameSync == SYNCWORD_AC4_CRC) {
      payloadSize += CRC_LENGTH_BITS / 8;
    }

    return payloadSize;
  }

  /**
   * Each round adds nBits bits; a set continuation bit adds one and shifts left by nBits before
   * the next chunk. E.g. nBits 2, chunk 1 with continuation set, then chunk 2: (1+1)<<2 = 8, plus
   * 2 gives 10.
   */
  public static int readVariableBits(BitReader bitReader, int nBits) {
    int accumulator = 0;
    while (true) {
      accumulator += bitReader.readBits(nBits);
      // Continue if the next bit is set.
      if (!bitReader.readBit()) {
        break;
      }
      accumulator += 1;
      accumulator <<= nBits;
    }
    return accumulator;
  }
}
