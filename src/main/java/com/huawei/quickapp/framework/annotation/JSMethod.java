package com.huawei.quickapp.framework.annotation;

import com.huawei.fastapp.TargetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JSMethod {

    // This is the same "_" sentinel as in JSField and JSModule, so an unset check can compare
    // against any of them.
    public final static String NOT_SET = "_";
    /**
     * @return alias name
     */
    public String alias() default NOT_SET;

    /**
     * @return promise or not
     */
    public boolean promise() default true;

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
