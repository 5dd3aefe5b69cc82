package com.huawei.appgallery.serverreqkit.api.annotiation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a registered add or common request bean: how it changes the parameters of the request.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ModifyParam {
    ModifyType paramType() default ModifyType.NONE;
}
