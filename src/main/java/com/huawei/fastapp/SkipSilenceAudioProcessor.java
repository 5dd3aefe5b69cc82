package com.huawei.fastapp;

import androidx.media3.common.audio.AudioProcessor;

import java.nio.ByteBuffer;

/**
 * An {@link AudioProcessor} that drops a number of frames at the start of the input and holds back
 * a number of padding frames, which are dropped at the end of the stream.
 */
public final class SkipSilenceAudioProcessor extends androidx.media3.common.audio.c {

  public static final int REQUIRED_CHANNEL_COUNT = 2;

  public int trimStartFrames;

  public int paddingFrames;

  public byte[] paddingBuffer = MediaUtils.EMPTY_BYTE_ARRAY;

  public int pendingSkipBytes;
  public int bufferedBytes; // intermediate buffer
  public boolean active;
  public long skippedFrames;

  public long getSkippedFrames() {
    return skippedFrames;
  }

  public void resetSkippedFrames() {
    skippedFrames = 0;
  }

  /**
   * Read only in h() and i(), so new values take effect at the next configure and flush.
   */
  public void setSilenceParameters(int trimStartFrames, int paddingFrames) {
    this.trimStartFrames = trimStartFrames;
    this.paddingFrames = paddingFrames;
  }

  @Override
  public boolean b() {
    return super.b() && bufferedBytes == 0;
  }

  /**
   * Nothing is emitted until pendingSkipBytes reaches zero. After that, the last
   * paddingBuffer.length bytes seen are always held back. For example, with an 8-byte padding
   * buffer, 0 buffered and 20 new bytes, pbSize is 12: 12 bytes go out and 8 are kept.
   */
  @Override
  public void c(ByteBuffer inputBuffer) {
    int oldPosition = inputBuffer.position();
    int oldLimit = inputBuffer.limit();
    int originalSize = oldLimit - oldPosition;
    if (originalSize == 0) {
      return;
    }

    // 1) Skip the pending start bytes
    int trimSize = Math.min(originalSize, pendingSkipBytes);
    skippedFrames += trimSize / b.d;
    pendingSkipBytes -= trimSize;
    inputBuffer.position(oldPosition + trimSize);

    // Waiting for processing remaining
    if (pendingSkipBytes > 0) {
      return;
    } // else continue

    // New bytes left after trimming, plus held bytes, minus the capacity held back.
    int pbSize = originalSize - trimSize + bufferedBytes - paddingBuffer.length;
    ByteBuffer buffer = l(pbSize);

    // 2) Output buffered bytes first
    int lPbSize = pbSize;
    int pbBuffered = MediaUtils.constrainValue(lPbSize, 0, bufferedBytes);
    buffer.put(paddingBuffer, 0, pbBuffered); // Copy padding buffer
    lPbSize -= pbBuffered; // buffer padding left

    // 3) Copy bytes
    lPbSize = MediaUtils.constrainValue(lPbSize, 0, originalSize - trimSize);
    inputBuffer.limit(inputBuffer.position() + lPbSize);
    buffer.put(inputBuffer);// Write bytes
    originalSize = originalSize - trimSize - lPbSize; // data left
    inputBuffer.limit(oldLimit); // rollback

    // 4) Keep the unsent buffered bytes and append the rest of the input
    int keepSize = bufferedBytes - pbBuffered;
    // Moves the held bytes that were not sent to the front before appending the unsent tail of the
    // input.
    System.arraycopy(paddingBuffer, pbBuffered, paddingBuffer, 0, keepSize);
    inputBuffer.get(paddingBuffer, keepSize, originalSize); // write more data to padding buffer
    bufferedBytes = keepSize + originalSize;

    // finalize
    buffer.flip();
  }

  @Override
  public ByteBuffer e() {
    if (super.b() && bufferedBytes > 0) { // Have paddings data
      ByteBuffer buf = l(bufferedBytes);
      buf.put(paddingBuffer, 0, bufferedBytes);
      buf.flip();
      bufferedBytes = 0;
    }
    return super.e();
  }

  @Override
  public long g(long timeUs) {
    // Shifts the time back by the duration of trimStartFrames + paddingFrames frames.
    return timeUs - MediaUtils.framesToDurationUs(
        trimStartFrames + paddingFrames, // known output: begins + padding
        b.a);
  }

  @Override
  public AudioProcessor.a_2 h(AudioProcessor.a_2 inputAudioFormat)
      throws AudioProcessor.UnhandledAudioFormatException {
    if (inputAudioFormat.c != 2) {
      throw new AudioProcessor.UnhandledAudioFormatException(inputAudioFormat);
    }

    // Sets active so the next i() re-sizes paddingBuffer and re-arms the start skip from the
    // current parameters.
    active = true;
    return trimStartFrames != 0 || paddingFrames != 0
        ? inputAudioFormat
        : AudioProcessor.a_2.e;
  }

  @Override
  public void i() {
    if (active) {
      active = false;
      // For example, paddingFrames 1024 and b.d 4 give a 4096-byte buffer.
      paddingBuffer = new byte[paddingFrames * b.d];
      pendingSkipBytes = trimStartFrames * b.d; // remove begin bytes
    }
    bufferedBytes = 0;
  }

  @Override
  public void j() {
    if (active) {
      if (bufferedBytes > 0) {
        // Held bytes that are discarded here are counted as skipped frames.
        skippedFrames += bufferedBytes / b.d;
      }
      bufferedBytes = 0;
    }
  }

  @Override
  public void k() {
    paddingBuffer = MediaUtils.EMPTY_BYTE_ARRAY;
  }
}
