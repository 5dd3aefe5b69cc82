package com.huawei.fastapp.api.module.canvas.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Canvas Library Java Annotation
 * A JSCanvasField annotation is used to annotate a Java class field should be exposed to JavaScript, it incorporates
 * the JSCanvasMethod annotation, i.e., a special JavaScript function {@code getFoo()} will be exposed if a field foo is
 * annotated with this annotation.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JSCanvasField {
    /**
     * Value of this annotation when its optional parameters are not set.
     */
    String NOT_SET = "_";

    /**
     * The alias name of annotated field, which could be exposed to JavaScript and better be consistent with the
     * annotated field, though they could be different, default to the  annotated field name.
     *
     * @return field alias name
     */
    String alias() default NOT_SET;

    /**
     * Indicates whether the canvas thread should be kept until ui thread returns back a result to javascript runtime.
     * E.g. {@code createLinearGradient} and {@code createPattern} need return a JSObject, then the canvas thread
     * should waits until it gets a JSObject from the ui thread.
     *
     * @return whether to wait for the result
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

    /**
     * Indicates whether the method should run on the ui thread though {@code isCache} or {@code cacheRun} is true.
     *
     * @return whether the method runs in the ui thread
     */
    boolean uiThread() default true;

    /**
     * Indicates the field is readonly or not which means not need to run {@code setXXX} method.
     * @return whether readonly
     */
    boolean readonly() default false;
}
