/*
 * Opens a Path as a BufferedWriter, exposed as a raw IOBiFunction for Commons IO callers.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class BufferedWriterOpener implements IOBiFunction {
  @Override
  public IOBiFunction andThen(final IOFunction after) {
    return IOBiFunction.super.andThen(after);
  }

  @Override
  public final Object apply(final Object path, final Object options) throws IOException {
    return Files.newBufferedWriter((Path) path, (OpenOption[]) options);
  }

  @Override
  public BiFunction asBiFunction() {
    return IOBiFunction.super.asBiFunction();
  }
}
