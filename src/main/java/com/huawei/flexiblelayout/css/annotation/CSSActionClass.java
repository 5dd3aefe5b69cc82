package com.huawei.flexiblelayout.css.annotation;

import com.huawei.flexiblelayout.css.action.CSSAction;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the {@link CSSAction} class of the annotated field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface CSSActionClass {
    // Read by reflection at runtime. The class named here must extend CSSAction.
    Class<? extends CSSAction> value();
}
