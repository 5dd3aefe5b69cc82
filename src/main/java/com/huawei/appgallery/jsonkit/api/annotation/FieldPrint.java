/*
 * Runtime-retained field annotation, read by reflection, whose level is PRINTABLE when print is
 * not given.
 */
package com.huawei.appgallery.jsonkit.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Whether a JsonBean field may be printed. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldPrint {
    PrintLevel print() default PrintLevel.PRINTABLE;
}
