package com.huawei.fastapp;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class ComposedTriFunction2 implements IOTriFunction {
   public final IOTriFunction first;
   public final IOFunction second;


   /**
    * Holds the two stages unchanged. apply runs first, then second on its result; andThen is the
    * interface's default.
    */
   public ComposedTriFunction2(IOTriFunction first, IOFunction second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public IOTriFunction andThen(IOFunction second) {
      return IOTriFunction.super.andThen(second);
   }

   @Override
   public final Object apply(Object t, Object u, Object v) throws IOException {
        return this.second.apply(this.first.apply(t, u, v));
   }
}
