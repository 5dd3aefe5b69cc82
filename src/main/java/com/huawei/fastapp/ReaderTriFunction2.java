/*
 * An IOTriFunction that forwards its three arguments to the wrapped reader's read into a char
 * array.
 */
package com.huawei.fastapp;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.input.UncheckedBufferedReader;

public final class ReaderTriFunction2 implements IOTriFunction {
  public final UncheckedBufferedReader reader;

  public ReaderTriFunction2(UncheckedBufferedReader uncheckedBufferedReader) {
    this.reader = uncheckedBufferedReader;
  }

  @Override
  public IOTriFunction andThen(IOFunction iOFunction) {
    return IOTriFunction.super.andThen(iOFunction);
  }

  @Override
  public final Object apply(Object buffer, Object offset, Object length) {
    // The arguments must be a char[] and two Integers; the read count comes back boxed.
    return this.reader.read((char[]) buffer, (Integer) offset, (Integer) length);

  }
}
