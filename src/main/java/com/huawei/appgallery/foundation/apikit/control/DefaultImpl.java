/*
 * Runtime annotation for interfaces that names a fallback implementation class, which
 * InterfaceRegistry creates when nothing has been registered.
 */
package com.huawei.appgallery.foundation.apikit.control;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *注解可以加到接口上，用于给接口定义默认实现类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DefaultImpl {
    /**
     * The named class needs an accessible no-argument constructor, because it is created with
     * newInstance; otherwise the lookup logs and returns null.
     */
    Class value();
}
