package com.huawei.ascf.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * QAModuleAnno, 用于表明该类是否带有QAModule注解
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface QAModuleAnno {
}
