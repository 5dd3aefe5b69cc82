package com.huawei.quickapp.annotations;

import com.huawei.fastapp.TargetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method bound to a module class. module() has no default and must always be given.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSModule {
    /**
     * "_" marks alias, target and moduleType as unset, since annotation defaults cannot be null.
     */
    String NOT_SET = "_";

    /**
     * 注解属性对应的 alias
     *
     * @return String
     */
    String alias() default NOT_SET;

    /**
     * Method 的 target 的名称
     *
     * @return String
     */
    String target() default NOT_SET;

    /**
     * 对应的模块 Class
     *
     * @return Class
     */
    Class<?> module();

    /**
     * 方法所属的 targetType
     *
     * @return TargetType
     */
    TargetType targetType() default TargetType.DEFAULT;

    /**
     * 功能的类型名称
     *
     * @return String
     */
    String moduleType() default NOT_SET;

    /**
     * 控制方法是否在UI线程当中
     *
     * @return boolean
     */
    boolean uiThread() default true;
}
