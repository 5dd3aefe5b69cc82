package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Links a fragment class to a protocol class.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface FragmentDefine {
    /**
     * value of the annotation.
     * @return the key to map.
     */
    Class<?> protocol() default Void.class;


    /**
     * Alias of the fragment.
     * @return the alias.
     */
    String alias() default "";
}
