package com.huawei.fastapp;

import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailableConsumer;

/**
 * A {@code FailableConsumer} which rethrows the accepted {@code
 * Throwable} through {@code Failable.rethrow}.
 */
public final class RethrowingConsumer implements FailableConsumer {
  @Override
  public final void accept( final Object t) {
    // Casts the accepted value to Throwable, so any argument that is not a Throwable fails with
    // ClassCastException instead of being rethrown.
    Failable.rethrow((Throwable)t);
  }
  @Override
  public FailableConsumer andThen(FailableConsumer after) {
    return FailableConsumer.super.andThen(after);
  }
}
