/*
 * A stateless int predicate whose test delegates to FailablePredicates.isTrue. Its and, or and
 * negate combinators also route through FailablePredicates.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableIntPredicate;

public final class CombinedIntPredicate implements FailableIntPredicate {
  @Override
  public FailableIntPredicate and(FailableIntPredicate failableIntPredicate) {
    return FailablePredicates.and(this, failableIntPredicate);
  }

  @Override
  public FailableIntPredicate negate() {
    return FailablePredicates.negate(this);
  }

  @Override
  public FailableIntPredicate or(FailableIntPredicate failableIntPredicate) {
    return FailablePredicates.or(this, failableIntPredicate);
  }

  @Override
  public final boolean test(int i) {
    try {
      // Any throwable from isTrue, checked or not, propagates unchanged through rethrow$.
      return FailablePredicates.isTrue(i);
    } catch (Throwable th) {
      throw rethrow$(th);
    }
  }

  // Rethrows any throwable without wrapping it.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
