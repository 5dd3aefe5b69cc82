// Stand-in for the maker's skin SDK annotation: the setter mappings of a skin adapter class.
package com.huawei.skinner.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface SkinMethods {
    SkinMethod[] value();
}
