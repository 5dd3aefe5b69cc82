/*
 * A double predicate built from two failable predicates. Its test passes both predicates and the
 * value to DoublePredicateOps.combinedTest. Its and, or and negate build new predicates through
 * the same helper class.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableDoublePredicate;

public final class CombinedDoublePredicate implements FailableDoublePredicate {
  public final FailableDoublePredicate first;
  public final FailableDoublePredicate second;

  public CombinedDoublePredicate(
      FailableDoublePredicate failableDoublePredicate, FailableDoublePredicate failableDoublePredicate2) {
    this.first = failableDoublePredicate;
    this.second = failableDoublePredicate2;
  }

  @Override
  public FailableDoublePredicate and(FailableDoublePredicate failableDoublePredicate) {
    return DoublePredicateOps.and(this, failableDoublePredicate);
  }

  @Override
  public FailableDoublePredicate negate() {
    return DoublePredicateOps.negate(this);
  }

  @Override
  public FailableDoublePredicate or(FailableDoublePredicate failableDoublePredicate) {
    return DoublePredicateOps.or(this, failableDoublePredicate);
  }

  @Override
  public final boolean test(double d) {
    try {
      // Any throwable from either predicate, checked or not, leaves through rethrow$ unwrapped.
      return DoublePredicateOps.combinedTest(this.first, this.second, d);
    } catch (Throwable th) {
      throw rethrow$(th);
    }
  }

  // Rethrows any throwable without wrapping it.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so a checked throwable is thrown as is without being
    // declared. The method never returns; its return type only lets callers write throw.
    throw (T) thrown;
  }
}
