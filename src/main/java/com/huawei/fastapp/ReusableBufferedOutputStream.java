package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An {@link OutputStream} with an internal buffer of settable size.
 *
 * <p>Compared to {@link java.io.BufferedOutputStream}, this class supports changing the output
 * stream it wraps.
 */
@UnstableApi
public final class ReusableBufferedOutputStream extends BufferedOutputStream {

  public boolean closed;

  /**
   * Creates a new buffered output stream to write data to the specified underlying output stream
   * with the default buffer size.
   *
   * @param out The output stream to which data is written.
   */
  public ReusableBufferedOutputStream(OutputStream out) {
    super(out);
  }

  /**
   * Creates a new buffered output stream to write data to the specified underlying output stream
   * with the specified buffer size.
   *
   * @param out The output stream to which data is written.
   * @param size The buffer size.
   */
  public ReusableBufferedOutputStream(OutputStream out, int size) {
    super(out, size);
  }

  /** Resets the stream, associating it with a new underlying output stream. */
  public void reset(OutputStream out) {
    // Allowed only after close(). Resetting count discards anything still buffered.
    Assertions2.checkState(closed);
    this.out = out;
    this.count = 0;
    this.closed = false;
  }

  @Override
  public void close() throws IOException {
    // Marked closed first, so reset() is allowed even if flushing or closing throws.
    closed = true;
    Throwable thrown = null;
    // The wrapped stream is closed even when flush fails. Only the first failure is rethrown.
    try {
      flush();
    } catch (Throwable e) {
      thrown = e;
    }
    try {
      out.close();
    } catch (Throwable e) {
      if (thrown == null) {
        thrown = e;
      }
    }
    if (thrown != null) {
      ArrayUtils3.sneakyThrow(thrown);
    }
  }
}
