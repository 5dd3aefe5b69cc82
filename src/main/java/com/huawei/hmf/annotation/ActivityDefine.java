package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity as a UI module of its module: the alias it is opened by and the protocol that carries its
 * arguments (as FragmentDefine does for fragments).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ActivityDefine {
    Class<?> protocol() default Void.class;

    String alias() default "";
}
