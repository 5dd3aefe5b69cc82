/*
 * Runtime-retained class annotation for a horizontal card; besides the name and bean, it gives the
 * item class and the item bean class.
 */
package com.huawei.appgallery.cardframe.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HorizonCardDefine {
    String name();
    Class<?> bean();
    Class<?> item();
    Class<?> itemBean();

}
