/*
 * Runtime-visible field annotation that attaches a name string to a field, which reflection-based
 * code can read.
 */
package com.huawei.appgallery.basement.codec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NamedField {
    String name();
}
