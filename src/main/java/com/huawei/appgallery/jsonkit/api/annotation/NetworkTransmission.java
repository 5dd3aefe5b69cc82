package com.huawei.appgallery.jsonkit.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a JsonBean field that goes to and from JSON under its own name (no trailing "_" needed). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface NetworkTransmission {
}
