package com.huawei.quickapp.framework.common;

import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.MethodInvoker;
import com.huawei.quickapp.framework.bridge.ModuleFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds modules of one class and lists the methods the class exposes to scripts (@JSMethod of any of the
 * annotation packages, under its alias when it has one).
 */
public class TypeModuleFactory<T extends QAModule> implements ModuleFactory<T> {
    private static final String NOT_SET = "_";

    protected final Class<T> mClazz;
    private Map<String, Invoker> mMethodMap;

    public TypeModuleFactory(Class<T> clz) {
        mClazz = clz;
    }

    public Class<T> getModuleClass() {
        return mClazz;
    }

    private synchronized Map<String, Invoker> methodMap() {
        if (mMethodMap == null) {
            Map<String, Invoker> map = new HashMap<>();
            for (Method method : mClazz.getMethods()) {
                for (Annotation anno : method.getDeclaredAnnotations()) {
                    String alias;
                    boolean uiThread;
                    boolean promise;
                    if (anno instanceof com.huawei.quickapp.annotations.JSMethod) {
                        com.huawei.quickapp.annotations.JSMethod m = (com.huawei.quickapp.annotations.JSMethod) anno;
                        alias = m.alias();
                        uiThread = m.uiThread();
                        promise = m.promise();
                    } else if (anno instanceof com.huawei.quickapp.framework.annotation.JSMethod) {
                        com.huawei.quickapp.framework.annotation.JSMethod m =
                                (com.huawei.quickapp.framework.annotation.JSMethod) anno;
                        alias = m.alias();
                        uiThread = m.uiThread();
                        promise = m.promise();
                    } else if (anno instanceof com.taobao.weex.annotation.JSMethod) {
                        com.taobao.weex.annotation.JSMethod m = (com.taobao.weex.annotation.JSMethod) anno;
                        alias = m.alias();
                        uiThread = m.uiThread();
                        promise = m.promise();
                    } else {
                        continue;
                    }
                    String name = NOT_SET.equals(alias) ? method.getName() : alias;
                    map.put(name, new MethodInvoker(method, uiThread, promise));
                    break;
                }
            }
            mMethodMap = map;
        }
        return mMethodMap;
    }

    @Override
    public T buildInstance() throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        return mClazz.getConstructor().newInstance();
    }

    @Override
    public String[] getMethods() {
        return methodMap().keySet().toArray(new String[0]);
    }

    @Override
    public Invoker getMethodInvoker(String method) {
        return methodMap().get(method);
    }
}
