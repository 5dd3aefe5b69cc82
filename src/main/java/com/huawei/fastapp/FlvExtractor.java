package com.huawei.fastapp;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.C;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.flv.AudioTagPayloadReader;
import androidx.media3.extractor.flv.VideoTagPayloadReader;

import java.io.IOException;

import org.checkerframework.checker.nullness.qual.RequiresNonNull;

/** Extracts FLV data. */
@UnstableApi
public final class FlvExtractor implements Extractor {

  /** Factory for {@link FlvExtractor} instances. */
  public static final MediaExtractorsFactory FACTORY =
      () -> new Extractor[] {new FlvExtractor()};

  // Extractor states.
  public static final int STATE_READ_FLV_HEADER = 1;
  public static final int STATE_SKIP_HEADER = 2;
  public static final int STATE_READ_TAG_HEADER = 3;
  public static final int STATE_READ_TAG_DATA = 4;

  // "FLV" signature read as a 24-bit integer.
  public static final int FLV_TAG = 4607062;
  public static final int FLV_HEADER_SIZE = 9;
  public static final int TAG_HEADER_SIZE = 11;

  // Tag data.
  public static final int TAG_TYPE_AUDIO = 8;
  public static final int TAG_TYPE_VIDEO = 9;
  public static final int TAG_TYPE_SCRIPT_DATA = 18;

  /**
   * Scratch for sniff, reused for the 3-, 2- and 4-byte peeks.
   */
  public final ParsableByteArray tagHeaderScratch4 = new ParsableByteArray(4);
  public final ParsableByteArray flvHeaderScratch = new ParsableByteArray(FLV_HEADER_SIZE);
  public final ParsableByteArray tagHeaderScratch11 = new ParsableByteArray(TAG_HEADER_SIZE);
  /**
   * Grows in readTagData as needed and never shrinks.
   */
  public final ParsableByteArray tagDataBuffer;
  public final ScriptTagReader metadataReader;

  public ExtractorOutput extractorOutput;
  public int state;

  public int tagType;
  public int tagDataSize;
  public int previousTagSize;
  public long tagTimestampUs;
  public AudioTagPayloadReader audioReader;
  public VideoTagPayloadReader videoReader;

  // Extractor outputs.
  public boolean seekMapSent;

  public boolean firstFrameSeen;
  public long timestampOffsetUs;

  /** Creates a new FLV extractor. */
  public FlvExtractor() {
    tagDataBuffer = new ParsableByteArray();
    metadataReader = new ScriptTagReader();
    state = STATE_READ_FLV_HEADER;
  }

  @Override
  public void release() {
    // Do nothing
  }

  @Override
  public void seek(long position, long timeUs) {
    // Position 0 restarts at the file header. Any other position must be a tag boundary.
    // firstFrameSeen is reset only at 0, so a mid-file seek keeps the timestamp offset.
    state = (position == 0 ? STATE_READ_FLV_HEADER : STATE_READ_TAG_HEADER);
    previousTagSize = 0;
    if (position == 0) {
      firstFrameSeen = false;
    }
  }

  @Override
  public void init(ExtractorOutput output) {
    extractorOutput = output;
  }

  /**
   * Loops until a payload is consumed or input ends. Skipped tags do not return.
   */
  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
    Checks.checkNotNull(extractorOutput);
    while (true) {
      switch (state) {
        case STATE_READ_FLV_HEADER:
          if (!readFlvHeader(input)) {
            return RESULT_END_OF_INPUT;
          }
          break;
        case STATE_SKIP_HEADER:
          skipPreviousTagSize(input);
          break;
        case STATE_READ_TAG_HEADER:
          if (!readTagHeader(input)) {
            return RESULT_END_OF_INPUT;
          }
          break;
        case STATE_READ_TAG_DATA:
          if (readTagPayload(input)) {
            return RESULT_CONTINUE;
          }
          break;
        default:
          throw new IllegalStateException();
      }
    }
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    input.peekFully(tagHeaderScratch4.getData(), 0, 3);
    tagHeaderScratch4.setPosition(0);
    if (tagHeaderScratch4.readUnsignedInt24() != FLV_TAG) {
      return false;
    }

    // The peek continues after the signature, so this reads version and flags. Masking with 0xFA
    // checks the flags byte: only the audio (0x04) and video (0x01) bits may be set. For example,
    // 0x05 & 0xFA is 0 and passes.
    input.peekFully(tagHeaderScratch4.getData(), 0, 2);
    tagHeaderScratch4.setPosition(0);
    if ((tagHeaderScratch4.readUnsignedShort() & 0xFA) != 0) {
      return false;
    }

    // The next 4 bytes give the header size, which is where the first tag area starts.
    input.peekFully(tagHeaderScratch4.getData(), 0, 4);
    tagHeaderScratch4.setPosition(0);
    int dataOffset = tagHeaderScratch4.readInt();

    // Jumps from the file start to that offset. The first previous-tag-size field there must be 0.
    input.resetPeekPosition();
    input.advancePeekPosition(dataOffset);
    input.peekFully(tagHeaderScratch4.getData(), 0, 4);
    tagHeaderScratch4.setPosition(0);
    return tagHeaderScratch4.readInt() == 0;
  }

  // Internal methods.

  @RequiresNonNull("extractorOutput")
  public final boolean readFlvHeader(ExtractorInput input) throws IOException {
    // Read flv header.
    if (!input.readFully(flvHeaderScratch.getData(), 0, FLV_HEADER_SIZE, true)) {
      // We've reached the end of the stream.
      return false;
    }
    flvHeaderScratch.setPosition(0);
    flvHeaderScratch.skipBytes(4); // Skip FLV signature (3) and version (1)
    int flags = flvHeaderScratch.readUnsignedByte();
    boolean hasAudio = (flags & 0x04) != 0;
    boolean hasVideo = (flags & 0x01) != 0;

    // Prepare outputs.
    if (hasAudio && audioReader == null) {
      audioReader = new AudioTagPayloadReader(extractorOutput.track(TAG_TYPE_AUDIO, C.TRACK_TYPE_AUDIO));
    }
    if (hasVideo && videoReader == null) {
      videoReader = new VideoTagPayloadReader(extractorOutput.track(TAG_TYPE_VIDEO, C.TRACK_TYPE_VIDEO));
    }
    extractorOutput.endTracks();

    // Skip the remainder of the header and arrive at the first tag.
    previousTagSize = flvHeaderScratch.readInt() - FLV_HEADER_SIZE + 4;
    state = STATE_SKIP_HEADER;
    return true;
  }

  /**
   * Skips the bytes that precede the next tag header and resets {@link #previousTagSize} to 0.
   */
  public final void skipPreviousTagSize(ExtractorInput input) throws IOException {
    input.skipFully(previousTagSize);
    previousTagSize = 0;
    state = STATE_READ_TAG_HEADER;
  }

  public final boolean readTagHeader(ExtractorInput input) throws IOException {
    // Read type, data size, timestamp and stream id.
    if (!input.readFully(tagHeaderScratch11.getData(), 0, TAG_HEADER_SIZE, true)) {
      // We've reached the end of the stream.
      return false;
    }
    tagHeaderScratch11.setPosition(0);
    tagType = tagHeaderScratch11.readUnsignedByte();
    tagDataSize = tagHeaderScratch11.readUnsignedInt24();
    tagTimestampUs = tagHeaderScratch11.readUnsignedInt24();
    // Bits 0-23 come first and the extended byte supplies bits 24-31. Milliseconds become
    // microseconds, so 1500 ms gives 1,500,000 µs.
    tagTimestampUs = (tagTimestampUs | (tagHeaderScratch11.readUnsignedByte() << 24)) * 1000L;
    tagHeaderScratch11.skipBytes(3); // Skip stream id (3).

    state = STATE_READ_TAG_DATA;
    return true;
  }

  public final ParsableByteArray readTagData(ExtractorInput input) throws IOException {
    // Grows to at least double the capacity. From 100, a 150-byte tag gives 200 and a 500-byte tag
    // gives 500. Otherwise the buffer is reused from position 0.
    if (tagDataSize > tagDataBuffer.capacity()) {
      tagDataBuffer.reset(new byte[Math.max(tagDataBuffer.capacity() * 2, tagDataSize)], 0);
    } else {
      tagDataBuffer.setPosition(0);
    }
    tagDataBuffer.setLimit(tagDataSize);
    input.readFully(tagDataBuffer.getData(), 0, tagDataSize);
    return tagDataBuffer;
  }

  /**
   * Reads the tag payload. When this method returns, {@link #previousTagSize} is set to the 4
   * bytes of the tag size that follows the payload.
   *
   * @param input The {@link ExtractorInput} to read data from.
   * @return True if the tag payload was read. False if it was skipped.
   */
  @RequiresNonNull("extractorOutput")
  public final boolean readTagPayload(ExtractorInput input) throws IOException {
    boolean wasConsumed = true;
    boolean wasSampleOutput = false;
    // Taken before consuming, from this tag's header.
    long currentTimestampUs = getCurrentTimestampUs();
    if (tagType == TAG_TYPE_AUDIO && audioReader != null) {
      maybeOutputSeekMap();
      wasSampleOutput = audioReader.consume(readTagData(input), currentTimestampUs);
    } else if (tagType == TAG_TYPE_VIDEO && videoReader != null) {
      maybeOutputSeekMap();
      wasSampleOutput = videoReader.consume(readTagData(input), currentTimestampUs);
    } else if (tagType == TAG_TYPE_SCRIPT_DATA && !seekMapSent) {
      // Script data carries the metadata used to build the seek map.
      wasSampleOutput = metadataReader.consume(readTagData(input), currentTimestampUs);
      long durationUs = metadataReader.getDurationUs();
      if (durationUs != C.TIME_UNSET) {
        extractorOutput.seekMap(
            new ChunkSeekMap(
                metadataReader.getOffsets(), metadataReader.getTimesUs(), durationUs));
        seekMapSent = true;
      }
    } else {
      // Skip the payload.
      input.skipFully(tagDataSize);
      wasConsumed = false;
    }

    // Without a metadata duration, the first output sample is shifted to time 0. A first sample at
    // 5,000,000 µs gives an offset of -5,000,000.
    if (!firstFrameSeen && wasSampleOutput) {
      firstFrameSeen = true;
      timestampOffsetUs =
          metadataReader.getDurationUs() == C.TIME_UNSET ? -tagTimestampUs : 0;
    }

    // Skip the tag size written at the end of the tag payload.
    previousTagSize = 4;
    state = STATE_SKIP_HEADER;
    return wasConsumed;
  }

  @RequiresNonNull("extractorOutput")
  public final void maybeOutputSeekMap() {
    if (!seekMapSent) {
      extractorOutput.seekMap(new SeekMap.ConstantSeekMap(C.TIME_UNSET));
      seekMapSent = true;
    }
  }

  /**
   * Returns the current tag's timestamp in microseconds, shifted by the offset of the first sample
   * once one has been output. Before that, returns 0 if the metadata has no duration.
   */
  public final long getCurrentTimestampUs() {
    return firstFrameSeen
        ? timestampOffsetUs + tagTimestampUs
        : metadataReader.getDurationUs() == C.TIME_UNSET
            ? 0
            : tagTimestampUs;
  }
}
