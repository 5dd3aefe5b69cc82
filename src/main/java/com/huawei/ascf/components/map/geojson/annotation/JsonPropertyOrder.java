/*
 * Runtime-retained type marker with no members; the key order of the output comes from
 * ObjectMapper's insertion order, not from this annotation.
 */
package com.huawei.ascf.components.map.geojson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonPropertyOrder {
}
