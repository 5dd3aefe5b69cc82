package com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The type Request field.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestField {
    /**
     * Value string.
     *
     * @return the string
     */
    String value() default "";
}
