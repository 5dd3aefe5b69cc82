/*
 * Runtime-retained annotation for fields that names a CSSValueFactory subclass; because it is kept
 * at runtime, reflection can read it from the field.
 */
package com.huawei.flexiblelayout.css.annotation;

import com.huawei.appgallery.foundation.ui.css.adapter.type.factory.CSSValueFactory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the {@link CSSValueFactory} class of the annotated field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ValueFactory {
    Class<? extends CSSValueFactory> value();
}
