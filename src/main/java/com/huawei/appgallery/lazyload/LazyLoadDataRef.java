package com.huawei.appgallery.lazyload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the data holder class whose single instance a registry keeps in {@link LazyLoadManager}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LazyLoadDataRef {
    Class<?> value();
}
