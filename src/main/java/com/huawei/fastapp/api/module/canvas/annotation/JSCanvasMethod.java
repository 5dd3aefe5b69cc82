package com.huawei.fastapp.api.module.canvas.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Canvas Library Java Annotation
 * A JSCanvasMethod annotation is used to annotate a Java class method should be exposed to JavaScript.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JSCanvasMethod {
    /**
     * Value of this annotation when its optional parameters are not set.
     */
    String NOT_SET = "_";

    /**
     * The alias name of annotated method, which could be exposed to JavaScript and better be consistent with the
     * annotated method, though they could be different, default to the  annotated method name.
     *
     * @return method alias name
     */
    String alias() default NOT_SET;

    /**
     * Indicates whether the canvas thread should be kept until ui thread returns back a result to javascript runtime.
     * E.g. {@code createLinearGradient} and {@code createPattern} need return a JSObject, then the canvas thread
     * should waits until it gets a JSObject from the ui thread.
     *
     * @return whether wait for the result
     */
    boolean isCache() default false;

    /**
     * Indicates whether the method should run on a specific canvas thread indepedent with ui thread even {@code isCache}
     * property is true. This should be taken care by developers, it is not recommended to set if there is a result
     * should return back to javascript runtime.
     *
     * @return wether the thread runs independ
     */
    boolean cacheRun() default false;
}
