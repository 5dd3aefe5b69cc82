package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.text.SubtitleDecoderException;

import java.nio.ByteBuffer;

/**
 * Base class for subtitle decoders.
 */
@UnstableApi
public abstract class SubtitleDecoder2
    extends SimpleDecoder<SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException>
    implements SubtitleDecoder {

  public final String name;

  public SubtitleDecoder2(String name) {
    // Fixed pools of two input and two output buffers are handed to the base decoder.
    super(new SubtitleInputBuffer[2], new SubtitleOutputBuffer[2]);
    this.name = name;
    // Input buffers start at 1024 bytes.
    setInitialInputBufferSize(1024);
  }

  @Override
  public final String getName() {
    return name;
  }

  /**
   * This base ignores position updates.
   */
  @Override
  public void setPositionUs(long positionUs) {
    // Do nothing
  }

  @Override
  public final SubtitleInputBuffer createInputBuffer() {
    return new SubtitleInputBuffer();
  }

  @Override
  public final SubtitleOutputBuffer createOutputBuffer() {
    return new SubtitleOutputBuffer() {
      @Override
      public void clear() {
        // Clearing an output buffer hands it back through releaseOutputBuffer instead of only
        // resetting its fields.
        releaseOutputBuffer(this);
      }
    };
  }

  @Override
  public final SubtitleDecoderException createUnexpectedDecodeException(Throwable error) {
    return new SubtitleDecoderException("Unexpected decode error", error);
  }

  @Override
  @Nullable
  public final SubtitleDecoderException decode(
      SubtitleInputBuffer inputBuffer, SubtitleOutputBuffer outputBuffer, boolean reset) {
    try {
      ByteBuffer inputData = Assertions2.checkNotNull(inputBuffer.data);
      // Only bytes up to limit are passed on. array() throws if the buffer has no accessible
      // backing array.
      Subtitle subtitle = decodeSubtitle(inputData.array(), inputData.limit(), reset);
      outputBuffer.setContent(inputBuffer.timeUs, subtitle, inputBuffer.subsampleOffsetUs);
      outputBuffer.setFlags(Integer.MIN_VALUE);
      // Null means success. SubtitleDecoderException is returned rather than thrown; other
      // throwables propagate to the caller.
      return null;
    } catch (SubtitleDecoderException e) {
      return e;
    }
  }

  /**
   * Decodes the specified subtitle bytes into a {@link Subtitle} object.
   *
   * @param data The data to be parsed.
   * @param size The size itself of the data.
   * @param reset Whether the decoder must be reset before decoding.
   * @return The {@link Subtitle}.
   * @throws SubtitleDecoderException Thrown if an error occurs when decoding the subtitle.
   */
  public abstract Subtitle decodeSubtitle(byte[] data, int size, boolean reset)
      throws SubtitleDecoderException;
}
