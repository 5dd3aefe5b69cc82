/*
 * Bridges IJNIProxy calls to the static methods of com.cocos.game.JNI through a dynamic proxy, and
 * reports the outcome of each call. getProxy builds the proxy, whose handler sends every call to
 * callJNIStaticMethod. That method first reports the arguments through reportEngineInterface, then
 * looks up and invokes the static with the same name and parameter types.
 */
package com.huawei.quickgame.quickmodule.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Objects;

public class JNI {
    private static final String TAG = "JNI";

    /**
     * volatile, so a proxy published by one thread is seen by the others.
     */
    private static volatile IJNIProxy mProxy;

    /**
     * Any lookup or invocation failure is logged and yields null, or the default value for a
     * primitive return type.
     */
    private static Object callJNIStaticMethod(Method method, Object... args) {
        if (args != null && args.length > 0) {
            reportEngineInterface(method.getName(), args);
        }

        Class<?> c = com.cocos.game.JNI.class;
        try {
            Method m = c.getMethod(method.getName(), method.getParameterTypes());
            new StringBuilder().append("method:").append(method.getName());
            return m.invoke(null, args);
        } catch (Exception e) {
            Log.e(TAG, "method:" + method.getName(), e);
        }
        Class<?> rt = method.getReturnType();
        // Array.newInstance gives a one-element array whose slot holds the type's zero value, so a
        // boolean method yields false and an int method 0; void and reference types yield null.
        return rt.isPrimitive() && rt != void.class ? Array.get(Array.newInstance(rt, 1), 0) : null;
    }

    public static IJNIProxy getProxy() {
        if (mProxy == null) {
            synchronized (JNI.class) {
                mProxy = (IJNIProxy) Proxy.newProxyInstance(IJNIProxy.class.getClassLoader(), new Class[]{IJNIProxy.class}, (proxy, method, args) -> callJNIStaticMethod(method, args));
            }
        }
        return mProxy;
    }

    /**
     * A String counts when Double.parseDouble accepts it, so "12.0" and "1e3" are numbers but
     * "abc" is not.
     */
    private static boolean isNumber(Object o) {
        if (o instanceof Number) {
            return true;
        } else if (o instanceof String) {
            try
            {
                Double.parseDouble((String) o);
                return true;
            }
            catch(Exception e)
            {
                return false;
            }
        }
        return false;
    }

    public static void reportEngineInterface(String method, Object... params) {
        // Only the first argument that parses as a JSON object is reported, because of the return
        // below; null or non-JSON arguments throw and are skipped, and if none parses, nothing is
        // reported.
        for (Object arg : params) {
            try {
                JSONObject arguments = JSON.parseObject(arg.toString());
                String errorNo;
                if (arguments.getString("_cbMethod") == null || Objects.equals(arguments.getString("_cbMethod"), "success")) {
                    errorNo = "0";
                } else {
                    // The error code is the second _cbArgs element: ["x",1001.0] gives "1001"
                    // after the ".0" trim, while a missing or one-element array gives "-1".
                    JSONArray args = arguments.getJSONArray("_cbArgs");
                    if (args != null && args.size() > 1) {
                        Object ret = args.get(1);
                        String ss = ret.toString();
                        if (isNumber(ret) && ss.endsWith(".0")) {
                            ss = ss.substring(0, ss.length() - 2);
                        }
                        errorNo = ss;
                    } else {
                        errorNo = "-1";
                    }
                }

                GameBiReportUtil.reportEngineInterfaceEnd(GameModuleManager.getInstance().getQASDKInstance().getContext(), method, "2", errorNo);
                return;
            } catch (Exception e) {
                new StringBuilder().append(method).append(" report fail!");
            }
        }
    }
}
