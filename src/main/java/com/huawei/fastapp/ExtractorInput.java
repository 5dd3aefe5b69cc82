package com.huawei.fastapp;

import androidx.media3.common.DataReader;
import androidx.media3.common.util.UnstableApi;

import java.io.IOException;

/** Provides data to be consumed by an extractor. */
@UnstableApi
public interface ExtractorInput extends DataReader {

  /** Returns the length of the input. */
  long getLength();

  /** Returns the current offset in bytes. */
  long getPosition();

  /** Returns the current peek position in bytes. */
  long getPeekPosition();

  /**
   * Reads {@code length} bytes into {@code scratchSpace} starting at {@code offset}.
   *
   * @param scratchSpace A target array into which data should be written.
   * @param offset The offset into the target array at which to write.
   * @param length The number of bytes to read from the input.
   * @throws IOException If an error occurs reading from the input.
   */
   void readFully(byte[] scratchSpace, int offset, int length) throws IOException;

  /** Fills {@code target}; {@code allowEndOfInput} decides whether reaching the end is allowed. */
   boolean e(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;

  /** Fills {@code target}; {@code allowEndOfInput} decides whether reaching the end is allowed. */
   boolean l(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;

  /** Moves forward by {@code length} bytes. */
   void o(int length) throws IOException;

  /** Moves forward by {@code length} bytes. */
   void p(int length) throws IOException;

  /** Moves forward by {@code length} bytes; {@code allowEndOfInput} decides whether reaching the end is allowed. */
   boolean d(int length, boolean allowEndOfInput) throws IOException;

  /** Moves forward by {@code length} bytes; {@code allowEndOfInput} decides whether reaching the end is allowed. */
   boolean q(int length, boolean allowEndOfInput) throws IOException;

  /** Resets the peek position. */
   void resetPeekPosition();

  /**
   * Peeks {@code length} bytes into {@code target} starting at {@code offset}.
   *
   * @param target A target array into which data should be written.
   * @param offset The offset into the target array at which to write.
   * @param length The number of bytes to peek from the input.
   * @throws IOException If an error occurs peeking from the input.
   */
   void peekFully(byte[] target, int offset, int length) throws IOException;

  /**
   * Skips up to {@code length} bytes.
   *
   * @throws IOException If an error occurs skipping from the input.
   */
   int skip(int length) throws IOException;

  /**
   * Reads up to length bytes and returns how many were read. Unlike readFully, it need not fill
   * the requested range. It advances the read position, while peek only moves the peek position.
   * This redeclares the DataReader method so that all reads through this interface follow the same
   * position rules.
   */
  @Override
   int read(byte[] target, int offset, int length) throws IOException;

  /**
   * Peeks up to {@code length} bytes from the input.
   *
   * @param target A target array into which data should be written.
   * @param offset The offset into the target array at which to write.
   * @param length The maximum number of bytes to peek from the input.
   * @return The number of bytes peeked.
   * @throws IOException If an error occurs peeking from the input.
   */
  int peek(byte[] target, int offset, int length) throws IOException;

  /**
   * Sets the position to retry from.
   *
   * @param <E> The type of the exception causing the retry.
   * @param newPosition The new position.
   * @param cause The exception causing the retry.
   * @throws E If {@code cause} is thrown.
   */
  <E extends Throwable> void setRetryPosition(long newPosition, E cause)
      throws E;
}
