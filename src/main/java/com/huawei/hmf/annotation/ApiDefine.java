package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Links an interface in the {@link com.huawei.hmf.annotation.ModuleDefine} to a uri.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ApiDefine {
  /**
   * value of the annotation.
   *
   * @return Uri to map.
   */
  Class<?> uri();

  /**
   * Alias of the method.
   *
   * @return the alias of the method .
   */
  String alias() default "";
}
