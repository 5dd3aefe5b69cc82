// Stand-in for the pyramid SDK's @Scheme annotation (outside code): marks a generated swan API scheme class.
package com.baidu.pyramid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Scheme {
    String classify() default "";
}
