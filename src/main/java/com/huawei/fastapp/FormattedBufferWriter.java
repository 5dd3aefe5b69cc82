/*
 * Reads formatted strings out of a ByteBuffer region held by the view.
 */
package com.huawei.fastapp;

import java.nio.ByteBuffer;

public final class FormattedBufferWriter extends BufferView {
  public RenderSettings settings = RenderSettings.getDefault();

  /**
   * Retargets this view at a new buffer region and returns it for chaining.
   */
  public FormattedBufferWriter putBuffer(int offset, int size, ByteBuffer buffer) {
    reset(offset, size, buffer);
    return this;
  }

  public String formatAt(int position) {
    return BufferTable.readString(elementOffset(position), buffer, settings);
  }
}
