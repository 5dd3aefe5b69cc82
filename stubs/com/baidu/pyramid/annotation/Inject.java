// Stand-in for the pyramid SDK's @Inject annotation (outside code): marks classes and members for its IoC wiring.
package com.baidu.pyramid.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {
    boolean force() default true;
}
