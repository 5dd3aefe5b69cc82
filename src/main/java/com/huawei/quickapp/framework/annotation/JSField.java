package com.huawei.quickapp.framework.annotation;

import com.huawei.fastapp.TargetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation of JS field
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JSField {
    // "_" marks alias and target as unset, because an annotation member cannot default to null.
    String NOT_SET = "_";

    /**
     * @return alias name
     */
    public String alias() default NOT_SET;

    /**
     * @return readonly or not
     */
    public boolean readonly() default false;

    /**
     * If set to true, will run in UI thread.
     *
     * @return run on UI thread or not
     */
    public boolean uiThread() default true;

    /**
     * @return the target name in the style.
     */
    public String target() default NOT_SET;

    /**
     * @return the target type on getting style
     */
    TargetType targetType() default TargetType.DEFAULT;
}
