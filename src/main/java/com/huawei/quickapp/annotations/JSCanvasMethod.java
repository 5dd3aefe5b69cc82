package com.huawei.quickapp.annotations;

import com.huawei.fastapp.TargetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSCanvasMethod {
    /**
     * "_" marks an unset alias, because annotation defaults cannot be null. An alias spelled "_"
     * cannot be told apart from no alias.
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
    String target();

    /**
     * 方法所属的 targetType
     *
     * @return TargetType
     */
    TargetType targetType() default TargetType.DEFAULT;

    /**
     * 标注是否缓存
     *
     * @return boolean
     */
    boolean isCache() default false;

    /**
     * 标注是否缓存运行
     *
     * @return boolean
     */
    boolean cacheRun() default false;
}
