/*
 * Runtime-retained annotation for classes that names a module and sets its registration flags.
 * Unlike DomObject, replacing an already registered module defaults to true, and both remaining
 * flags default to false.
 */
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Module {
  /**
   * 模块名
   */
  String name();

  /**
   * 是否可以覆盖先前注册的module
   * 当为true时，进行覆盖
   * 当为false时，不覆盖
   */
  boolean canOverrideExistingModule() default true;

  boolean globalRegistration() default false;

  boolean lazyLoad() default false;

}
