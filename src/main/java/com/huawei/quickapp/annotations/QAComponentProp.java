package com.huawei.quickapp.annotations;

import com.huawei.fastapp.TargetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 组件属性的注解
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QAComponentProp {
    /**
     * JS侧数据名称
     *
     * @return String
     */
    String name();

    /**
     * 本组件支持的属性的alias
     *
     * @return String
     */
    String target() default "_";

    /**
     * 属性数据类型
     *
     * @return TargetType
     */
    TargetType targetType() default TargetType.DEFAULT;
}
