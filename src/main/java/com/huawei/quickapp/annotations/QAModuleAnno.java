package com.huawei.quickapp.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Module 注解
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface QAModuleAnno {
    /**
     * 控制方法是否需要在 UI 线程当中
     *
     * @return boolean
     */
    boolean runOnUIThread() default true;
}
