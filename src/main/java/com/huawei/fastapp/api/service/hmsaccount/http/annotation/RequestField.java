package com.huawei.fastapp.api.service.hmsaccount.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求内容一级字段注释
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestField {
    /**
     * 请求字段名
     *
     * @return 字段名
     */
    String value() default "";
}
