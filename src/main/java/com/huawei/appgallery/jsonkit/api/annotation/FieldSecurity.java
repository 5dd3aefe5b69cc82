/*
 * Runtime-retained field annotation, read by reflection, whose level is NORMAL when security is
 * not given.
 */
package com.huawei.appgallery.jsonkit.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The security level of a JsonBean field. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldSecurity {
    SecurityLevel security() default SecurityLevel.NORMAL;
}
