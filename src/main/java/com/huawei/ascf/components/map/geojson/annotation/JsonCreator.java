/*
 * Runtime-retained marker annotation with no members that flags a constructor or method meant to
 * build an object from JSON.
 */
package com.huawei.ascf.components.map.geojson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR,ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonCreator {

}
