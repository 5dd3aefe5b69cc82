/*
 * An IOConsumer that marks the wrapped reader's current position, using the accepted value as the
 * read-ahead limit.
 */
package com.huawei.fastapp;

import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.input.UncheckedFilterReader;

public final class ReaderSkipConsumer implements IOConsumer {
  public final UncheckedFilterReader reader;

  public ReaderSkipConsumer(UncheckedFilterReader uncheckedFilterReader) {
    this.reader = uncheckedFilterReader;
  }

  @Override
  public final void accept(Object readLimit) {
    // The argument must be an Integer: another type throws ClassCastException, and null throws
    // NullPointerException on unboxing.
    this.reader.mark((Integer) readLimit);
  }

  @Override
  public IOConsumer andThen(IOConsumer iOConsumer) {
    return IOConsumer.super.andThen(iOConsumer);
  }

  @Override
  public Consumer asConsumer() {
    return IOConsumer.super.asConsumer();
  }
}
