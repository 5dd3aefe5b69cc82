package com.huawei.quickapp.framework.annotation;

import com.huawei.fastapp.TargetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The module() member has no default, so every use of this annotation must name the implementing
 * class.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JSModule {

    // "_" marks alias, target and moduleType as unset, since annotation members cannot default to
    // null.
    String NOT_SET = "_";

    /**
     * @return alias name
     */
    public String alias() default NOT_SET;

    /**
     * @return the target name in the style.
     */
    public String target() default NOT_SET;

    /**
     * @return the target type on getting style
     */
    TargetType targetType() default TargetType.DEFAULT;

    /**
     * If set to true, will run in UI thread.
     *
     * @return run on UI thread or not
     */
    public boolean uiThread() default true;

    /**
     * @return the module type
     */
    String moduleType() default NOT_SET;

    /**
     * The module class which implement by developer
     */
    Class<?> module();
}
