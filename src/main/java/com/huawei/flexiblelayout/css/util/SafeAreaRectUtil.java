/*
 * Reads a Rect by reflectively calling a public no-argument static method, named by class and
 * method strings. Null is returned when the lookup or call fails, or when the result is not a
 * Rect.
 */
package com.huawei.flexiblelayout.css.util;

import android.graphics.Rect;

import com.huawei.flexiblelayout.log.Log;

import java.lang.reflect.Method;

class SafeAreaRectUtil {
    private static final String TAG = "ExtDisplaySizeUtilEx";

    public SafeAreaRectUtil() {
    }

    public static Rect getSafeAreaRect(String clazzName, String methodName) {
        Rect safeRect = null;
        try {
            Class<?> clazz = Class.forName(clazzName);
            Method method =  clazz.getMethod(methodName);
            // The null target means only a static method can succeed; an instance method fails
            // here and the result is null.
            Object object = method.invoke(null);
            if (object instanceof Rect) {
                safeRect = (Rect) object;
            } else {
                Log.w(TAG, "getSafeAreaRect: object is not Rect");
            }
        } catch (Exception e) {
            // do nothing
        }
        return safeRect;
    }
}
