package com.huawei.quickapp.annotations;

import com.huawei.fastapp.BatchMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表示一个组件实现的注解
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Component {

    /**
     * 当前组件支持的 tag
     *
     * @return String
     */
    String name();

    /**
     * 默认不设置
     **/
    String creator() default "NULL";

    /**
     * 当前组件扩展的组件类型，可配置多个
     *
     * @return String[]
     */
    String[] cmpntsExtend() default {"qacomponent"};

    /**
     * 组件所属的 registry
     *
     * @return String[]
     */
    String[] registry() default {};

    /**
     * 是否使用 holder
     *
     * @return boolean
     */
    boolean usingHolder() default false;

    /**
     * 组件的注册形式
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
     * Component 是否支持懒加载
     *
     * @return boolean
     */
    boolean isLazy() default true;

    /**
    * 注册优先级
    */
    int priority() default 5;

    /**
     * 是否是全局组件
     *
     * @return boolean
     */
    boolean isGlobal() default false;

    /**
     * 组件是否允许被替换
     *
     * @return boolean
     */
    boolean canOverrideExistingComponent() default true;

    /**
     * 是否需要往Tree里append，默认 False
     *
     * @return boolean
     */
    boolean appendTree() default false;
}
