// Stand-in for the pyramid SDK's @Singleton annotation (outside code): marks classes and members for its IoC wiring.
package com.baidu.pyramid.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Singleton {
}
