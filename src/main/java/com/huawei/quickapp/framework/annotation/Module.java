package com.huawei.quickapp.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * the annotation of module
 * it usually specify the name of module
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Module {
    // The name has no default, so every annotated module must supply one.
    public abstract String name();

    // This defaults to true, unlike DomObject, where overriding must be requested explicitly.
    boolean canOverrideExistingModule() default true;

    /**
     * specify some global module is lazy load or not
     *
     * @return lazyload the module or not
     */
    public abstract boolean lazyLoad() default false;

    /**
     * module can be registered to global, so that it can be shared by every module instance
     *
     * @return registered to the global
     */
    public abstract boolean globalRegistration() default false;
}
