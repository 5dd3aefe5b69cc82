package com.huawei.quickapp.framework.ui.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * After inheriting Component class, add this annotation on the set property method, For example, after adding this annotation on the set
 * backgroundColor(int color) method, the quick app can declare the background color property on the corresponding component.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface QAComponentProp {
    /**
     * Property name.
     * @return property name
     */
    String name();
}
