package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableLongPredicate;

/**
 * FailableLongPredicate whose test delegates to {@link LongPredicates#testValue(long)}.
 * Combination and negation are delegated to {@link LongPredicates} as well.
 *
 * @see FailableLongPredicate
 */
public final class LongPredicateWrapper implements FailableLongPredicate {
  @Override
  public FailableLongPredicate and(FailableLongPredicate predicate) {
    return LongPredicates.and(this, predicate);
  }

  @Override
  public FailableLongPredicate negate() {
    return LongPredicates.negate(this);
  }

  @Override
  public FailableLongPredicate or(FailableLongPredicate predicate) {
    return LongPredicates.or(this, predicate);
  }

  @Override
  public final boolean test(long value) {
    try {
      return LongPredicates.testValue(value);
    } catch (Throwable throwable) {
      // rethrow never returns; its return type only lets this line compile as a throw. Checked
      // exceptions from testValue leave test unwrapped even though test declares none.
      throw rethrow(throwable);
    }
  }

  // Rethrows any throwable without wrapping it, bypassing checked exception rules.
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    // T is erased, so this cast is never checked at runtime and cannot raise ClassCastException;
    // the original throwable object is thrown.
    throw (T) throwable;
  }
}
