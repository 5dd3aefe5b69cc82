/*
 * Runtime-retained annotation for classes that gives a DOM object's type name and says whether
 * registering it may replace a DOM object already registered under that name.
 */
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DomObject {
  /**
   * 对象类型名
   */
  String type();

  /**
   * 是否可以覆盖先前注册的dom object
   * 当为true时，进行覆盖
   * 当为false时，不覆盖
   */
  boolean canOverrideExistingDomObject() default false;

}
