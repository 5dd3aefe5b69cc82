// Stand-in for the maker's skin SDK annotation: marks a static setter that applies a skin attribute.
package com.huawei.skinner.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface SkinAdapter {
    /** the skin attribute name */
    String value();
}
