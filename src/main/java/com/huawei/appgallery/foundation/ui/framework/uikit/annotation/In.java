package com.huawei.appgallery.foundation.ui.framework.uikit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Identifies Request properties in codec.
 * 在协议中声明的成员变量如果要在外部初始化后传递给目的地，请使用该注解标记到字段上。
 * <br>
 * In annotation is used for the fields which will pass to target from source.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface In {

}
