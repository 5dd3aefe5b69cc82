package com.huawei.quickapp.annotations;

import com.huawei.fastapp.TargetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSCanvasField 是用来修饰 Canvas 当中的属性的 Annotation
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSCanvasField {
    /**
     * Annotation members cannot default to null, so "_" marks an unset alias. A real alias of "_"
     * looks the same as unset. target has no default and must always be given.
     */
    String NOT_SET = "_";

    /**
     * 注解属性对应的 alias
     *
     * @return String
     */
    String alias() default NOT_SET;

    /**
     * 属性的目标 target
     *
     * @return String
     */
    String target();

    /**
     * 所属的 targetType
     *
     * @return TargetType
     */
    TargetType targetType() default TargetType.DEFAULT;

    /**
     * 控制是否在 UI 线程当中执行
     *
     * @return boolean
     */
    boolean uiThread() default true;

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

    /**
     * field 是否是只读属性
     *
     * @return boolean
     */
    boolean readonly() default false;
}
