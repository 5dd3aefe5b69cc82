package com.huawei.quickapp.annotations;

import com.huawei.fastapp.BatchMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * QuickApp Module 实现的注解，表示一个 QuickApp Module 实现
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Module {

    /**
     * 当前 module 的名称
     *
     * @return String
     */
    String name();

    /**
     * 此 module 扩展的功能类型
     *
     * @return String[]
     */
    String[] modulesExtend() default {"qamodule"};

    /**
     * 此 module 所属的 registry
     *
     * @return String[]
     */
    String[] registry() default {};

    /**
     * 模块的注册形式
     *
     * @return BatchMode
     */
    BatchMode registerType() default BatchMode.DEFAULT;

    /**
     * 是否启用自动生成
     *
     * @return boolean
     */
    boolean enableAutoGen() default true;

    /**
     * 是否生成 Invoker 文件
     */
    boolean genInvoker() default false;

    /**
     * 注册优先级
     *
     * @return int
     */
    int priority() default 5;

    /**
     * 是否是需要懒加载的 Module，默认是不需要
     *
     * @return boolean
     */
    boolean lazyLoad() default false;

    /**
     * 是否是全局级别的注册
     *
     * @return boolean
     */
    boolean globalRegistration() default false;

    /**
     * 如果已经存在相同的 moduleName，那么是否能够直接进行覆盖
     * 默认可以覆盖
     *
     * @return boolean
     */
    boolean canOverrideExistingModule() default true;
}
