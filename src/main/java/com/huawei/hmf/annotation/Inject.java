package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * associates element with name.
 *
 *             <br/> <code>
 * public class MyClass {
 *  \@Inject(value="defaultName")
 *  public Service0 aService = null;
 * }
 * </code><br>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Inject {
    /**
     * @return name to link.
     */
    String value();
}
