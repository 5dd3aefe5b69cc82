package com.huawei.appgallery.foundation.ui.framework.uikit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Identifies request and response member fields in codec.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Inject {

    // There is no default value, so every @Inject must name its value.
    String value();

}
