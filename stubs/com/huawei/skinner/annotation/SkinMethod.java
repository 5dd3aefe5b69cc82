// Stand-in for the maker's skin SDK annotation: maps a view type's skin attribute to its setter.
package com.huawei.skinner.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface SkinMethod {
    Class<?> type();

    String attribute();

    String method();
}
