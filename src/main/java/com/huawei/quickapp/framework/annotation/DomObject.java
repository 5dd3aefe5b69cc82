package com.huawei.quickapp.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention keeps the type readable by reflection. The type() member has no default, so
 * every use must name it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DomObject {
    /**
     * @return dom type
     */
    public abstract String type();

    /**
     * Customized dom implement can override existing dom object only if it explicitely specify override to true.
     *
     * @return can override existing
     */
    public abstract boolean canOverrideExistingDomObject() default false;
}
