/*
 * Runtime-retained marker with no members for fields, methods or parameters tied to JSON
 * properties; ObjectMapper reads values through getters instead.
 */
package com.huawei.ascf.components.map.geojson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD,ElementType.METHOD,ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonProperty {

}
