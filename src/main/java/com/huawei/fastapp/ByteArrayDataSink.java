package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A {@link DataSink} for writing to a byte array.
 */
@UnstableApi
public final class ByteArrayDataSink implements DataSink {

  public ByteArrayOutputStream stream;

  @Override
  public void open(DataSpec dataSpec) {
    // When h is C.LENGTH_UNSET the stream starts at default size and grows; otherwise h is the
    // initial capacity and must fit in an int.
    if (dataSpec.length == C.LENGTH_UNSET) {
      // Each open replaces the stream, dropping data from any earlier open.
      stream = new ByteArrayOutputStream();
    } else {
      Assertions2.checkArgument(dataSpec.length <= Integer.MAX_VALUE);
      stream = new ByteArrayOutputStream((int) dataSpec.length);
    }
  }

  /**
   * Returns the data written to the sink since the last call to {@link #open(DataSpec)}, or null
   * if {@link #open(DataSpec)} has never been called.
   */
  @Nullable
  public byte[] getData() {
    // Each call returns a new copy, and data stays readable after close.
    return stream == null ? null : stream.toByteArray();
  }

  @Override
  public void close() throws IOException {
    // close and write before any open fail in checkNotNull.
    ArrayUtils3.checkNotNull(stream).close();
  }

  @Override
  public void write(byte[] buffer, int offset, int Length) {
    ArrayUtils3.checkNotNull(stream).write(buffer, offset, Length);
  }

}
