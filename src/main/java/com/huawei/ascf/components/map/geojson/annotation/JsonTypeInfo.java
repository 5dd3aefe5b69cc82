/*
 * Runtime-retained type marker with no members that also declares two nested enums, Id and As, as
 * plain constant lists. No element of the annotation refers to either enum.
 */
package com.huawei.ascf.components.map.geojson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonTypeInfo {

    enum Id {
        NONE,
        CLASS,
        MINIMAL_CLASS,
        NAME,
        CUSTOM
    }

    enum As {
        PROPERTY,
        WRAPPER_OBJECT,
        WRAPPER_ARRAY,
        EXTERNAL_PROPERTY,
        EXISTING_PROPERTY,
    }
}
