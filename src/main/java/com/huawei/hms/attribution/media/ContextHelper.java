package com.huawei.hms.attribution.media;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ContextHelper {
    /**
     * 获取上下文对象
     *
     * @return 上下文对象
     */
    public static Context getAppContext() {
        // Three reflective lookups are tried in turn. Each failure is logged and the next one is
        // tried. Returns null when all three fail.
        Context context = null;

        try {
            Object application = invokeStaticMethod("android.app.ActivityThread", "currentApplication", null);
            if (application != null) {
                context = ((Application) application).getApplicationContext();
            }
        } catch (Throwable e) {
            Log.w("AttributionKit-Sour", "get context first error. " + e.getMessage());
        }

        if (context != null) {
            return context;
        }

        try {
            // If activityThread is null, the exception is caught here like any other and the third lookup
            // runs.
            Object activityThread = invokeStaticMethod("android.app.ActivityThread", "currentActivityThread", null);
            context = (Context) activityThread.getClass().getMethod("getApplication").invoke(activityThread);
        } catch (Throwable e) {
            Log.w("AttributionKit-Sour", "get context second error. " + e.getMessage());
        }

        if (context != null) {
            return context;
        }

        try {
            Object application = invokeStaticMethod("android.app.AppGlobals", "getInitialApplication", null);
            if (application != null) {
                context = ((Application) application).getApplicationContext();
            }
        } catch (Throwable e) {
            Log.w("AttributionKit-Sour", "get context third error. " + e.getMessage());
        }

        return context;
    }

    /**
     * 获得sp存储句柄
     *
     * @param context 上下文
     * @param spName  sp名称
     * @return sp存储句柄
     */
    public static SharedPreferences getPreferences(Context context, String spName) {
        // The file name is registersource_<spName>_<package>. Mode 0 keeps it private to the app,
        // so each app has its own freezing store.
        return context.getSharedPreferences("registersource_" + spName + "_" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * 调用无参静态方法
     *
     * @param className      反射类
     * @param method         反射方法
     * @param parameterTypes 方法参数类型（未使用）
     * @param parameter      方法参数值
     * @return 反射执行后的返回值
     * @throws ClassNotFoundException    反射类不存在
     * @throws IllegalAccessException    非法访问异常
     * @throws NoSuchMethodException     方法不存在
     * @throws InvocationTargetException 反射调用异常
     */
    public static Object invokeStaticMethod(String className, String method, Class<?>[] parameterTypes,
            Object... parameter)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // parameterTypes is ignored and getMethod gets no argument types. Only public no-argument
        // methods resolve, and the null receiver means only static ones can be invoked.
        Class<?> clazz = Class.forName(className);
        Method m = clazz.getMethod(method);
        return m.invoke(null, parameter);
    }
}
