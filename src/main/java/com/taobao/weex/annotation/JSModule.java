package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to declare JS Modules from Java.
 *
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSModule {

  /**
   * Value meaning that no alias is set.
   */
  String NOT_SET = "_";

  /**
   * Set the alias to module method. For example, if you alias
   * a module's method as "method", and you can use it in JS as :
   *
   * require('moduleExample').method().
   *
   * @return the alias of the module.
   */
  String alias() default NOT_SET;

  /**
   * <p>
   * Set whether the method will run on the UI-Thread or not.
   * </p>
   * @return UI-Thread or not
   */
  boolean uiThread() default true;

  /**
   * Set the class of the extended module.
   */
  Class<?> module();
}
