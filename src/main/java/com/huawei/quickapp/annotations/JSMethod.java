package com.huawei.quickapp.annotations;

import com.huawei.fastapp.TargetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSMethod 需要修饰到对应的 JS 方法上面，标准注解
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /**
     * "_" is the default for both alias and target. A value literally equal to "_" looks the same
     * as one left unset.
     */
    String NOT_SET = "_";

    /**
     * 注解属性对应的 alias
     *
     * @return String
     */
    String alias() default NOT_SET;

    /**
     * Method 的 target
     *
     * @return String
     */
    String target() default NOT_SET;

    /**
     * 方法所属的 targetType
     *
     * @return TargetType
     */
    TargetType targetType() default TargetType.DEFAULT;

    /**
     * 标注方法是否可以返回 Promise
     *
     * @return boolean
     */
    boolean promise() default true;

    /**
     * 控制方法是否需要在 UI 线程当中
     *
     * @return boolean
     */
    boolean uiThread() default true;
}
