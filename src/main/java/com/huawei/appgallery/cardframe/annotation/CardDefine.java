/*
 * Runtime-retained class annotation pairing a card type with its name and bean class, readable by
 * reflection.
 */
package com.huawei.appgallery.cardframe.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CardDefine {
    String name();
    Class<?> bean();
}
