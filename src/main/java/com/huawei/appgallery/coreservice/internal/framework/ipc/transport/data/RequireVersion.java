/*
 * Marks a type with a required version number, which stays readable at runtime.
 */
package com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RequireVersion {
    // The required version number for the annotated type.
    int value();
}
