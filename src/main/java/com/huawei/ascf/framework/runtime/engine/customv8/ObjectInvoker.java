/*
 * Maps a module name to a Java object and to the methods JavaScript may call on it, then calls one
 * of those methods by name with JSON-encoded arguments. A later register with the same name
 * replaces both entries. Lookups are plain HashMap reads with no locking.
 */
package com.huawei.ascf.framework.runtime.engine.customv8;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ReflectionUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这个类负责反射调用java对象实例的方法
 **/
public class ObjectInvoker {
    private Map<String, Object> instances = new HashMap<>();

    private Map<String, List<Method>> methodsByName = new HashMap<>();

    /**
     * 注册一个可被js调用的java对象
     *
     * @param name 对象名，用于镜像js对象名
     * @param instance 对象实例
     * @param jsMethods 可被Js调用的方法列表
     */
    public void register(String name, Object instance, List<Method> jsMethods) {
        instances.put(name, instance);
        methodsByName.put(name, jsMethods);
    }

    /**
     * 通用java反射调用
     *
     * @param instanceName java对象名
     * @param methodName 方法名
     * @param args json格式的参数
     * @return 方法返回值
     */
    public Object invoke(String instanceName, String methodName, String args) {
        // Invalid input, an unknown name, no matching method and a thrown exception all return
        // null, so a null result does not say which of these happened.
        if (TextUtils.isEmpty(instanceName) || TextUtils.isEmpty(methodName)) {
            AscfTrace.w("ObjectInvoker", "invoke with invalid param");
            return null;
        }

        Object instance = instances.get(instanceName);
        if (instance == null) {
            AscfTrace.w("ObjectInvoker", "invoke with unknown name: " + instanceName);
            return null;
        }

        List<Method> methods = methodsByName.get(instanceName);
        if (methods == null) {
            AscfTrace.w("ObjectInvoker", "invoke with unknown name: " + instanceName);
            return null;
        }

        Object ret = null;
        // Overloads are not told apart: the first listed method with the name is called, and the
        // search stops there even if that call throws.
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                try {
                    ret = ReflectionUtil.invokeMethod(instance, method, args);
                } catch (Exception e) {
                    AscfTrace.e("ObjectInvoker", "call instance method error", e);
                }
                break;
            }
        }

        return ret;
    }
}
