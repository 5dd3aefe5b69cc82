/*
 * Implements the commons-lang failable bi-function by passing apply and andThen to a support
 * class. Any throwable from apply is rethrown unchanged, so checked exceptions leave without being
 * wrapped or declared.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableBiFunction;
import org.apache.commons.lang3.function.FailableFunction;

public final class RethrowingBiFunction implements FailableBiFunction {
   // Rethrows any throwable, checked or not, without declaring it.
   @SuppressWarnings("unchecked")
   private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
      throw (E) e;
   }

   @Override
   public FailableBiFunction andThen(FailableFunction after) {
      return FailableBiFunctionSupport.andThen(this, after);
   }

   @Override
   public final Object apply(Object t, Object u) {
      try {
         return FailableBiFunctionSupport.apply(t, u);
      } catch (Throwable e) {
         // rethrow always throws. The throw keyword only marks this branch as ending, so the
         // method needs no return value here.
         throw rethrow(e);
      }
   }
}
