/*
 * Runtime-retained type marker with an empty nested Type annotation; ObjectMapper chooses subtypes
 * with instanceof checks and does not read it.
 */
package com.huawei.ascf.components.map.geojson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonSubTypes {

    @interface Type {
    }
}
