package com.huawei.fastapp;

/** An {@link ExtractorInput} wrapper that allows users the change the reported position. */
@SuppressWarnings("ParameterName")
public final class OffsetInput extends ForwardingExtractorInput {

  public final long offset;

  /**
   * @param input The underlying {@link ExtractorInput}.
   * @param offset The offset added to the position reported by the wrapped {@link ExtractorInput}.
   */
  public OffsetInput(ExtractorInput input, long offset) {
    super(input);
    // The wrapped input must already be at or past offset, so getPosition() never reports a
    // negative value here.
    Assertions2.checkArgument(input.getPosition() >= offset);
    this.offset = offset;
  }

  /**
   * Sets the retry position on the wrapped input, shifted by the offset.
   */
  @Override
  public <E extends Throwable> void setRetryPosition(long position, E e) throws E {
    // Callers pass positions in shifted coordinates; adding offset maps them back. With offset
    // 1000, a retry at 24 targets wrapped position 1024.
    super.setRetryPosition(position + offset, e);
  }

  @Override
  public long getLength() {
    return super.getLength() - offset;
  }

  @Override
  public long getPosition() {
    return super.getPosition() - offset;
  }

  @Override
  public long getPeekPosition() {
    return super.getPeekPosition() - offset;
  }
}
