/*
 * Builds, on first use, a map from names exposed to JS to invokers for the module class. Public
 * methods annotated with JSCanvasMethod become MethodInvoker2 entries, and fields this class
 * declares annotated with JSCanvasField become FieldAccessor entries. Each name is the annotation
 * alias, or the member name when the alias is "_", with prefixes added for the cacheRun and
 * isCache flags. getMethodInvoker and getMethods both build the map if it is still null, then read
 * it.
 */
package com.huawei.fastapp.core;

import com.huawei.fastapp.FieldAccessor;
import com.huawei.fastapp.MethodInvoker2;
import com.huawei.quickapp.annotations.JSCanvasField;
import com.huawei.quickapp.annotations.JSCanvasMethod;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Generates a invoker correspond to JSCanvasMethod and JSCanvasField.
 *
 */
public class CanvasModuleFactory<T extends QAModule> extends DynaTypeModuleFactory<T> {
    /**
     * Stays null until generateMethodMap first runs; both lookup methods use null as the "not
     * built yet" signal.
     */
    public Map<String, Invoker> methodInvokers;

    public CanvasModuleFactory(Class<T> clazz) {
        super(clazz);
    }

    public final void addAnnotatedMethods(HashMap<String, Invoker> methodsList) {
        // getMethods includes inherited public methods, whereas fields below come from
        // getDeclaredFields, which covers only this class's fields but at any access level.
        Method[] methods = mClazz.getMethods();
        for (Method method : methods) {
            Annotation[] annotations = method.getDeclaredAnnotations();
            for (Annotation annotation : annotations) {
                if (annotation != null && annotation instanceof JSCanvasMethod) {
                    String alias;
                    //analyse alias
                    if ("_".equals(((JSCanvasMethod) annotation).alias())) {
                        alias = method.getName();
                    } else {
                        alias = ((JSCanvasMethod) annotation).alias();
                    }

                    //generate real method name by judging whether cached
                    if (((JSCanvasMethod) annotation).cacheRun()) {
                        alias = "__CRun__" + alias;
                    }
                    if (((JSCanvasMethod) annotation).isCache()) {
                        // The cache prefix goes in front of the run prefix, e.g. alias "draw" with
                        // both flags becomes "__CACHE____CRun__draw".
                        alias = "__CACHE__" + alias;
                    }

                    MethodInvoker2 invoker = new MethodInvoker2(method);

                    // A repeated alias replaces the earlier invoker, and since getMethods has no
                    // fixed order, which one survives is not defined.
                    methodsList.put(alias, invoker);
                    // Only the first JSCanvasMethod annotation on a method is used.
                    break;
                }
            }

        }

    }

    public final void generateMethodMap() {
        boolean print = QAEnvironment.isApkDebugable();
        if (print) {
            StringBuilder builder = new StringBuilder();
            builder.append("extractMethodNames:");
            builder.append(mClazz.getSimpleName());
        }

        HashMap<String, Invoker> methods = new HashMap<>(20);
        try {
            addAnnotatedMethods(methods);
            Field[] fields = mClazz.getDeclaredFields();
            for (Field field : fields) {
                Annotation[] annotations = field.getDeclaredAnnotations();
                for (Annotation annotation : annotations) {
                    if (annotation != null && annotation instanceof JSCanvasField) {
                        String alias;
                        if ("_".equals(((JSCanvasField) annotation).alias())) {
                            alias = field.getName();
                        } else {
                            alias = ((JSCanvasField) annotation).alias();
                        }

                        if (((JSCanvasField) annotation).cacheRun()) {
                            alias = "__CRun__" + alias;
                        }

                        StringBuilder method = new StringBuilder();
                        if (((JSCanvasField) annotation).isCache()) {
                            // Field keys always start with "__FIELD__", e.g. field "width" with
                            // both flags becomes "__FIELD____CACHE____CRun__width".
                            method.append("__FIELD____CACHE__").append(alias);
                        } else {
                            method.append("__FIELD__").append(alias);
                        }
                        // The accessor also receives the cacheRun flag, not only the key.
                        FieldAccessor accessor = new FieldAccessor(field, ((JSCanvasField) annotation).cacheRun());
                        methods.put(method.toString(), accessor);

                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // keep whatever invokers were collected before the failure
        }
        // This is assigned even after a failure, so a partial map is kept and the class is not
        // scanned again.
        methodInvokers = methods;
    }

    @Override
    public Invoker getMethodInvoker(String methodName) {
        if (methodInvokers == null) {
            generateMethodMap();
        }

        // Returns null for a name that has no entry.
        return methodInvokers.get(methodName);
    }

    @Override
    public String[] getMethods() {
        if (methodInvokers == null) {
            generateMethodMap();
        }

        Set<String> names = methodInvokers.keySet();
        String[] methods = new String[names.size()];
        // The array is sized exactly, so toArray fills and returns it, in HashMap order rather
        // than declaration order.
        return names.toArray(methods);
    }
}
