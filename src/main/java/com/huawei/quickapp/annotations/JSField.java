package com.huawei.quickapp.annotations;

import com.huawei.fastapp.TargetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSField 是用来修饰属性的annotation
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSField {
    /**
     * "_" marks an unset alias. Here both target and targetType have no default, so every use must
     * give both.
     */
    String NOT_SET = "_";

    /**
     * 注解属性对应的 alias。
     *
     * @return String
     */
    String alias() default NOT_SET;

    /**
     * Field 的 target
     *
     * @return String
     */
    String target();

    /**
     * 属性所属的 targetType
     *
     * @return TargetType
     */
    TargetType targetType();

    /**
     * 控制 field 相关操作是在 UI 线程中还是在子线程当中
     *
     * @return boolean
     */
    boolean uiThread() default true;

    /**
     * Field 属性是否是只读属性
     *
     * @return boolean
     */
    boolean readonly() default false;
}
