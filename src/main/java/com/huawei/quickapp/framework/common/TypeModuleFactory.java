package com.huawei.quickapp.framework.common;

import com.huawei.quickapp.framework.bridge.FieldInvoker;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.MethodInvoker;
import com.huawei.quickapp.framework.bridge.ModuleFactory;
import com.huawei.quickapp.invokers.ModuleInfo;
import com.huawei.quickapp.invokers.ModuleMetaHolder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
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
            // a module with generated invokers (ModuleMetaHolder) has its methods called through them; its
            // fields stay field invokers, which read when given no value
            ModuleInfo<?> meta = ModuleMetaHolder.MODULE_INFO_MAP.get(mClazz);
            if (meta != null) {
                for (String name : meta.getMethods()) {
                    if (!name.startsWith("__FIELD__")) {
                        map.put(name, meta.getMemberInvoker(name));
                    }
                }
                addFields(mClazz, map);
                mMethodMap = map;
                return map;
            }
            // a method of the module's own class answers for its name over an inherited one of that name (a
            // subclass's showToast(params, callback) over its base's showToast(params)); getMethods keeps no order
            Map<String, Class<?>> declaredBy = new HashMap<>();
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
                    Class<?> known = declaredBy.get(name);
                    if (known != null && !known.isAssignableFrom(method.getDeclaringClass())) {
                        break;
                    }
                    declaredBy.put(name, method.getDeclaringClass());
                    map.put(name, new MethodInvoker(method, uiThread, promise));
                    break;
                }
            }
            addFields(mClazz, map);
            mMethodMap = map;
        }
        return mMethodMap;
    }

    /**
     * Fields marked @JSField (of either annotation package) are read and written by scripts as
     * "__FIELD__" + alias (or the field's name), as CanvasModuleFactory names canvas fields. A subclass's field
     * keeps its name over an inherited one.
     */
    public static void addFields(Class<?> clz, Map<String, Invoker> map) {
        for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String alias;
                boolean uiThread;
                boolean readonly;
                com.huawei.quickapp.annotations.JSField f = field.getAnnotation(com.huawei.quickapp.annotations.JSField.class);
                com.huawei.quickapp.framework.annotation.JSField g =
                        field.getAnnotation(com.huawei.quickapp.framework.annotation.JSField.class);
                if (f != null) {
                    alias = f.alias();
                    uiThread = f.uiThread();
                    readonly = f.readonly();
                } else if (g != null) {
                    alias = g.alias();
                    uiThread = g.uiThread();
                    readonly = g.readonly();
                } else {
                    continue;
                }
                String name = "__FIELD__" + (NOT_SET.equals(alias) ? field.getName() : alias);
                if (!map.containsKey(name)) {
                    field.setAccessible(true);
                    map.put(name, new FieldInvoker(field, uiThread, readonly));
                }
            }
        }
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
