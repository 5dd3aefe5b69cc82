package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * associates element with name.
 *
 *<br/>
 *<code>
 *
 * public class MyClass {
 *  public MyClass(@NamedArg(value="defaultName")Service0 aService) {
 *       this.aService = aService;
 *   }
 * }
 *
 * </code><br>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface NamedArg {

    /**
     * @return name to link.
     */
    String value();

}
