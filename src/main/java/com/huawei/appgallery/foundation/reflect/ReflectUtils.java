/*
 * Returns a class's declared fields by passing the call straight to ReflectionHelper.
 */
package com.huawei.appgallery.foundation.reflect;

import com.huawei.appgallery.base.reflect.ReflectionHelper;

import java.lang.reflect.Field;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Field[] getDeclaredFields(Class cls) {
        return ReflectionHelper.getDeclaredFields(cls);
    }
}
