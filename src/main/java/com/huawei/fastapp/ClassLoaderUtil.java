/*
 * Turns class names into Class objects and new instances by reflection, taking the name either
 * directly or from a string resource. The resource variants only read the string and hand it to
 * loadClass or newInstance, and newInstance itself goes through loadClass, so all paths share the
 * empty-name check. Every failure is logged under TAG and returned as null rather than thrown.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * 根据类名通过反射加载类并创建实例的工具类
 *
 */
public class ClassLoaderUtil {
    public static final String TAG = "ClassConfig";

    /**
     * 通过字符串资源中配置的类名获取Class
     *
     * @param id 字符串资源id
     * @return 获取到的Class，失败时为null
     */
    public static Class<?> loadClassFromResource(int id) {
        Context app = ApplicationWrapper.d().b();
        // An id that is not a string resource makes getString throw here instead of yielding null.
        String clsName = app.getString(id);
        return loadClass(clsName);
    }

    /**
     * 通过全限定类名获取Class
     *
     * @param clsName 全限定类名
     * @return 获取到的Class，失败时为null
     */
    public static Class<?> loadClass(String clsName) {
        if (TextUtils.isEmpty(clsName)) {
            Log.i(TAG,"className is empty");
            return null;
        }

        try {
            // Class.forName initializes the class it finds; only ClassNotFoundException is caught.
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            Log.e(TAG,"could not find class");
        }

        return null;
    }

    /**
     * 通过字符串资源中配置的类名创建实例
     *
     * @param id 字符串资源id
     * @return 创建的对象，失败时为null
     */
    public static Object newInstanceFromResource(int id) {
        Context app = ApplicationWrapper.d().b();
        String className = app.getString(id);
        return newInstance(className);
    }

    /**
     * 利用全限定名创建一个类并返回这个类的对象
     *
     * @param className 全限定类名
     * @return 创建的对象，失败时为null
     */
    public static Object newInstance(String className) {
        if (TextUtils.isEmpty(className)) {
            Log.i(TAG,"className is empty");
            return null;
        }
        Class<?> cls = null;
        try {
            cls = loadClass(className);
            if (cls != null) {
                // Needs an accessible no-argument constructor; without one the exception is logged
                // and null returned.
                return cls.newInstance();
            }
        } catch (InstantiationException e) {
            Log.e(TAG,"InstantiationException");
        } catch (IllegalAccessException e) {
            Log.e(TAG,"IllegalAccessException");
        }
        return null;
    }
}
