/*
 * A 16-bit PCM audio processor that drops a set number of frames at the start of the stream and
 * holds back the latest end-frame count of bytes in a buffer. After each configure, onFlush sizes
 * that buffer and the start skip from the frame counts. queueInput first uses up the skip. It then
 * outputs only the bytes that new input pushes out of the buffer, oldest first. skippedFrames adds
 * up the dropped frames until resetSkippedFrames.
 */
package com.huawei.fastapp;

import androidx.media3.common.C;
import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.audio.BaseAudioProcessor;

import java.nio.ByteBuffer;

public final class SilenceTrimmer extends BaseAudioProcessor {

  public static final int BYTES_PER_SAMPLE = 2;

  public byte[] buffer;
  public int pendingBytes;
  public int trimStartFrames;
  public int trimEndFrames;
  public boolean reconfigurationPending;
  public int remainingSkipBytes;
  public long skippedFrames;

  public SilenceTrimmer() {
    buffer = ArrayUtils3.EMPTY_BYTES;
  }

  public void setTrimFrames(int trimStartFrames, int trimEndFrames) {
    this.trimStartFrames = trimStartFrames;
    this.trimEndFrames = trimEndFrames;
  }

  /**
   * Returns the number of skipped frames since the last call to {@code #resetSkippedFrames()}.
   */
  public long getSkippedFrames() {
    return skippedFrames;
  }
  
  public void resetSkippedFrames() {
    skippedFrames = 0;
  }

  @Override
  public boolean isEnded() {
    // Stays not-ended while held bytes remain, so getOutput can still emit them.
    return super.isEnded() && pendingBytes == 0;
  }

  @Override
  public void queueInput(ByteBuffer inputBuffer) {
    int position = inputBuffer.position();
    int limit = inputBuffer.limit();
    int remaining = limit - position;

    if (remaining == 0) {
      // No more input.
      return;
    }

    // With 1,000 bytes left to skip and 400 bytes of input, all 400 are skipped, 600 remain, and
    // the method returns with no output.
    int skipBytes = Math.min(remaining, remainingSkipBytes);
    skippedFrames += skipBytes / inputAudioFormat.bytesPerFrame;
    remainingSkipBytes -= skipBytes;
    inputBuffer.position(position + skipBytes);
    if (remainingSkipBytes > 0) {
      return;
    }

    remaining -= skipBytes;
    // Counts the bytes that no longer fit in the holding buffer. With a buffer of 8, 6 pending and
    // 10 new bytes, this gives 8: the 6 pending bytes go out first, then 2 input bytes, and the
    // last 8 input bytes become the new pending bytes.
    int inputBytesInPendingBuffer = pendingBytes + remaining - buffer.length;
    ByteBuffer output = replaceOutputBuffer(inputBytesInPendingBuffer);
    int pendingBytesToOutput = ArrayUtils3.clamp(inputBytesInPendingBuffer, 0, pendingBytes);
    output.put(buffer, 0, pendingBytesToOutput);
    int inputBufferBytesToOutput = ArrayUtils3.clamp(inputBytesInPendingBuffer - pendingBytesToOutput, 0,
            remaining);

    // The limit is narrowed so put copies only the bytes due for output. It is then restored for
    // the copy into the buffer.
    inputBuffer.limit(inputBuffer.position() + inputBufferBytesToOutput);
    output.put(inputBuffer);
    inputBuffer.limit(limit);
    int remainingInputBufferBytes = remaining - inputBufferBytesToOutput;
    pendingBytes -= pendingBytesToOutput;
    // Unsent pending bytes move to the front, and the rest of the input is appended after them.
    System.arraycopy(buffer, pendingBytesToOutput, buffer, 0, pendingBytes);
    inputBuffer.get(buffer, pendingBytes, remainingInputBufferBytes);
    pendingBytes += remainingInputBufferBytes;
    output.flip();
  }

  @Override
  public ByteBuffer getOutput() {
    if (super.isEnded() && pendingBytes > 0) {
      // Input has ended, so the held-back bytes are output as well.
      replaceOutputBuffer(pendingBytes).put(buffer, 0, pendingBytes).flip();
      pendingBytes = 0;
    }
    return super.getOutput();
  }

  @Override
  public AudioProcessor.AudioFormat onConfigure(AudioProcessor.AudioFormat inputAudioFormat)
      throws UnhandledAudioFormatException {
    // Only 16-bit PCM is accepted; other encodings are rejected.
    if (inputAudioFormat.encoding != C.ENCODING_PCM_16BIT) {
      throw new UnhandledAudioFormatException(inputAudioFormat);
    }

    // Returning NOT_SET when both trims are zero makes the processor inactive.
    reconfigurationPending = true;
    return trimStartFrames != 0 || trimEndFrames != 0
            ? inputAudioFormat
            : AudioProcessor.AudioFormat.NOT_SET;
  }

  @Override
  public void onFlush() {
    // The buffer and the start skip are rebuilt only after a configure, so a plain flush keeps any
    // unfinished start skip. For example, 3 end frames at 4 bytes per frame give a 12-byte buffer.
    if (reconfigurationPending) {
      reconfigurationPending = false;
      this.buffer = new byte[trimEndFrames * inputAudioFormat.bytesPerFrame];
      remainingSkipBytes = trimStartFrames * inputAudioFormat.bytesPerFrame;
    }
    pendingBytes = 0;
  }

  @Override
  public void onQueueEndOfStream() {
    // While a configure is pending, held bytes are counted as skipped and dropped instead of
    // output.
    if (reconfigurationPending) {
      if (pendingBytes > 0) {
        skippedFrames += pendingBytes / inputAudioFormat.bytesPerFrame;
      }
      pendingBytes = 0;
    }
  }

  @Override
  public void onReset() {
    // Drops the holding buffer.
    buffer = ArrayUtils3.EMPTY_BYTES;
  }
}
