/*
 * Wraps another ExtractorInput so that a subclass can override just the calls it needs to change.
 * Every overridden method passes its arguments and its result or exception through unchanged. As a
 * result, the read position, the peek position and the length all live in the delegate, and this
 * class keeps no state of its own.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

import java.io.IOException;

/** Forwards all method calls to a delegate. */
@UnstableApi
public class ForwardingExtractorInput implements ExtractorInput {

  public final ExtractorInput delegate;

  /**
   * The delegate is stored as given, without a check, and every later call goes to it.
   */
  public ForwardingExtractorInput(ExtractorInput delegate) {
    this.delegate = delegate;
  }

  @Override
  public int skip(int length) throws IOException {
    return delegate.skip(length);
  }

  @Override
  public boolean skipAllowEndOfInput(int length, boolean allowEndOfInput) throws IOException {
    return delegate.skipAllowEndOfInput(length, allowEndOfInput);
  }

  @Override
  public boolean peekFullyAllowEndOfInput(
      byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
    return delegate.peekFullyAllowEndOfInput(target, offset, length, allowEndOfInput);
  }

  /**
   * The generic exception type lets whatever exception the delegate throws pass through with its
   * own static type.
   */
  @Override
  public <E extends Throwable> void setRetryPosition(long position, E e) throws E {
    delegate.setRetryPosition(position, e);
  }

  @Override
  public int peek(byte[] target, int offset, int length) throws IOException {
    return delegate.peek(target, offset, length);
  }

  @Override
  public void peekFully(byte[] target, int offset, int length) throws IOException {
    delegate.peekFully(target, offset, length);
  }

  @Override
  public boolean readFullyAllowEndOfInput(byte[] target, int offset, int length,
      boolean allowEndOfInput) throws IOException {
    return delegate.readFullyAllowEndOfInput(target, offset, length, allowEndOfInput);
  }

  @Override
  public long getLength() {
    return delegate.getLength();
  }

  @Override
  public long getPosition() {
    return delegate.getPosition();
  }

  @Override
  public void resetPeekPosition() {
    delegate.resetPeekPosition();
  }

  @Override
  public long getPeekPosition() {
    return delegate.getPeekPosition();
  }

  @Override
  public void skipFully(int length) throws IOException {
    delegate.skipFully(length);
  }

  @Override
  public void advancePeekPosition(int length) throws IOException {
    delegate.advancePeekPosition(length);
  }

  @Override
  public boolean advancePeekPositionAllowEndOfInput(int length, boolean allowEndOfInput)
      throws IOException {
    return delegate.advancePeekPositionAllowEndOfInput(length, allowEndOfInput);
  }

  @Override
  public int read(byte[] target, int offset, int length) throws IOException {
    return delegate.read(target, offset, length);
  }

  @Override
  public void readFully(byte[] target, int offset, int length) throws IOException {
    delegate.readFully(target, offset, length);
  }
}
