package com.huawei.quickapp.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is required so the annotation can be read by reflection while the app runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Component {
    /**
     * @return component creator
     */
    public abstract String creator() default "NULL";

    /**
     * @return can override existing component
     */
    public abstract boolean canOverrideExistingComponent() default true;

    /**
     * @return using lazy load
     */
    public abstract boolean lazyload() default true;

    /**
     * @return using holder or not
     */
    public abstract boolean usingHolder() default false;

    /**
     * @return auto appended in the tree or not.
     */
    public abstract boolean appendTree() default false;
}
