/*
 * Reflection helpers that load a class by name, or by a string resource holding the name, and can
 * create an instance through its no-argument constructor. Failures are logged and returned as
 * null.
 */
package com.huawei.appmarket.framework.reflect;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;

public class ClassConfig {
    private static final String TAG = "ClassConfig";

    /**
     * Returns null for an empty name, a class that cannot be found, or one that cannot be
     * instantiated or whose constructor is not accessible. Exceptions thrown by the constructor
     * itself are not caught here.
     */
    public static Object createInstance(String className) {
        if (TextUtils.isEmpty(className)) {
            Log.i(TAG, "className is empty");
            return null;
        }

        Object instance = null;

        try {
            Class<?> classObj = loadClass(className);
            if (classObj != null) {
                instance = classObj.newInstance();
            }
        } catch (InstantiationException e) {
            Log.e(TAG, "InstantiationException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException");
        }

        return instance;
    }

    /**
     * The name is resolved through ConnectivityHelper's context; Resources.getString throws for an
     * unknown resource id.
     */
    public static Object createInstanceByResId(int classNameResId) {
        return createInstance(ConnectivityHelper.getInstance().getContext().getString(classNameResId));
    }

    public static Class<?> loadClass(String className) {
        if (TextUtils.isEmpty(className)) {
            Log.i(TAG, "className is empty");
            return null;
        }
        Class<?> classObj = null;

        try {
            // Class.forName also initializes the class, so its static initializers run on the
            // first successful load.
            classObj = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "could not find class");
        }
        return classObj;
    }

    /**
     * Resolves the resource to a class name, then follows the same empty-name and not-found rules
     * as loadClass.
     */
    public static Class<?> loadClassByResId(int classNameResId) {
        return loadClass(
            ConnectivityHelper.getInstance().getContext().getString(classNameResId));
    }
}
