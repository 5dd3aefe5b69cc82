/*
 * Runtime-visible field annotation whose single value names a CSSValueFactory subclass, so
 * reflective code can look up the factory tied to a field.
 */
package com.huawei.appgallery.foundation.ui.css.annotation;

import com.huawei.appgallery.foundation.ui.css.adapter.type.factory.CSSValueFactory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ValueFactory {
    Class<? extends CSSValueFactory> value();
}
