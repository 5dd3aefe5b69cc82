/*
 * Source-retained marker for parameters that take one of two int component codes, 100 or 200; it
 * leaves nothing at runtime, so no value is checked.
 */
package com.huawei.location.lite.common.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface ComponentType {

    public static final int LOCATION_APK_IN_HMS = 200;
    public static final int LOCATION_SDK = 100;
}
