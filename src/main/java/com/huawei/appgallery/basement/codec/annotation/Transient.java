/*
 * Runtime-visible marker annotation for fields with no members; what it means is decided by
 * whatever code reads it through reflection.
 */
package com.huawei.appgallery.basement.codec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Transient {
}
