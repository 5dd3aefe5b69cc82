package com.huawei.fastapp;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class ComposedTriFunction2 implements IOTriFunction {
   public final IOTriFunction first;
   public final IOFunction second;


   /**
    * Holds the two stages unchanged. Both apply and andThen delegate to IOTriFunctions, so the
    * evaluation order of the stages is decided there.
    */
   public ComposedTriFunction2(IOTriFunction first, IOFunction second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public IOTriFunction andThen(IOFunction second) {
      return IOTriFunctions.andThen(this, second);
   }

   @Override
   public final Object apply(Object t, Object u, Object v) throws IOException {
        return IOTriFunctions.applyAndThen(this.first, this.second, t, u, v);
   }
}
