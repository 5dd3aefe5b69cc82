/*
 * Reads the second type argument of the first generic interface a validator class declares. A raw
 * first interface causes a ClassCastException, and a class with no interfaces causes an index
 * error.
 */
package com.huawei.fastapp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection helpers for generic type arguments.
 *
 */
public class GenericTypeUtils {
  public static final int TYPE_ARG_INDEX = 1;

  public static Type getSecondTypeArgument(Class<? extends ConstraintValidator<?, ?>> clazz) {
    ParameterizedType parameterizedType =
        (ParameterizedType) clazz.getGenericInterfaces()[0];
    return parameterizedType.getActualTypeArguments()[TYPE_ARG_INDEX];
  }
}
