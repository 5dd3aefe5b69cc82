package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * associates method with name.
 *
 *<br/>
 *<code>
 *
 *
 * public class MyClass {
 *
 * \@NamedMethod("aFunc")
 * public void aFunction(){
 *  //...
 * }
 *
 * }
 *
 * </code><br>
 *
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface NamedMethod {
  /**
   * @return name to link.
   */
  String value();

}
