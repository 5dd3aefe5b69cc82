/*
 * Method annotation with two flags that reflection can read at runtime to decide how the method is
 * invoked.
 */
package com.huawei.ascf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /**
     * 声明方法是否需要运行在UI线程
     */
    boolean uiThread() default true;

    /**
     * 声明是否需要捕获调用该方法时内部发生的异常
     */
    boolean catchErr() default false;
}
