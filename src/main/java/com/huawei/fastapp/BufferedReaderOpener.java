/*
 * Turns a Path into a BufferedReader through Files.newBufferedReader, exposed as a raw IOFunction
 * so it can be passed wherever Commons IO expects such a function. The many overrides only
 * re-expose the interface's andThen, compose and asFunction combinators.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

/**
 * Opens a Path as a BufferedReader. The combinator methods below only delegate to the
 * interface's default methods and add no behaviour of their own.
 */
public final class BufferedReaderOpener implements IOFunction {
  @Override
  public IOConsumer andThen(final Consumer after) {
    return IOFunction.super.andThen(after);
  }

  @Override
  public final Object apply(final Object path) throws IOException {
    return Files.newBufferedReader((Path) path);
  }

  @Override
  public Function asFunction() {
    return IOFunction.super.asFunction();
  }

  @Override
  public IOFunction compose(final Function before) {
    return IOFunction.super.compose(before);
  }

  @Override
  public IOConsumer andThen(final IOConsumer after) {
    return IOFunction.super.andThen(after);
  }

  @Override
  public IOFunction compose(final IOFunction before) {
    return IOFunction.super.compose(before);
  }

  @Override
  public IOFunction andThen(final Function after) {
    return IOFunction.super.andThen(after);
  }

  @Override
  public IOSupplier compose(final Supplier before) {
    return IOFunction.super.compose(before);
  }

  @Override
  public IOFunction andThen(final IOFunction after) {
    return IOFunction.super.andThen(after);
  }

  @Override
  public IOSupplier compose(final IOSupplier before) {
    return IOFunction.super.compose(before);
  }
}
