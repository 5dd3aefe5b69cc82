/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class. Every reflection failure is logged and turns into an empty string. The boolean overload
 * builds on that and falls back to the caller's default when the text is empty.
 */
package com.huawei.qgbase.log.util;

import android.text.TextUtils;

import com.huawei.qgbase.log.QGLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Tool for get a system attribute
 * */
public abstract class PropertyUtil
{
    /**
     * 通过反射获取指定系统属性的值。
     * 
     * @param name String 属性的名称
     * @return String 返回的属性的值 如果获取不到的话，返回"" 不可以返回null.
     */
    public static String getProp(final String name)
    {
        try
        {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method method = classType.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            return (String) method.invoke(classType, name);
        }
        catch (IllegalArgumentException e)
        {
            QGLog.e(TAG, "IllegalArgumentException get system properties error!", e);
        }
        catch (ClassNotFoundException e)
        {
            QGLog.e(TAG, "ClassNotFoundException get system properties error!", e);
        }
        catch (NoSuchMethodException e)
        {
            QGLog.e(TAG, "NoSuchMethodException get system properties error!", e);
        }
        catch (IllegalAccessException e)
        {
            QGLog.e(TAG, "IllegalAccessException get system properties error!", e);
        }
        catch (InvocationTargetException e)
        {
            QGLog.e(TAG, "InvocationTargetException get system properties error!", e);
        }
        // Reached only after one of the caught exceptions. Other runtime exceptions, such as a
        // failed cast, reach the caller.
        return "";
    }
    
    /**
     * 通过反射获取指定系统属性的值。
     * 
     * @param name String 属性的名称
     * @param def 缺省值
     * @return Boolean 返回的属性的值
     */
    public static boolean getProp(final String name, final boolean def)
    {
        final String value = getProp(name);
        if (TextUtils.isEmpty(value))
        {
            return def;
        }
        // Only "true", in any letter case, gives true. For example, "1" or "yes" gives false, not
        // def.
        return Boolean.valueOf(value);
    }
    
    /**
     * This is a compile-time constant, so declaring it after the methods that use it is fine.
     */
    private static final String TAG = "PropertyUtil";
}
