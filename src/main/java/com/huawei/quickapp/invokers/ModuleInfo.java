/*
 * Collects the methods and fields of one module type and builds the invokers that call them.
 * Methods and fields go into plain maps keyed by their resolved names, and lookups fall back to
 * scanning alias metadata when a key is absent. Member invokers are created reflectively from
 * invokerClass on first request and cached per member name; module-level invokers are only stored
 * and fetched. The field and method maps stay null until the first add or set call, and the
 * lookups and getMethods handle that null.
 */
package com.huawei.quickapp.invokers;

import android.text.TextUtils;

import com.huawei.fastapp.ModuleAnnotationMeta;
import com.huawei.fastapp.AliasInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.Invoker;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Module Info
 */
public class ModuleInfo<T extends TypeModuleBaseInvoker> {

    private static final String TAG = "ModuleInfo";

    private ModuleAnnotationMeta moduleAnnotationMeta;

    /**
     * Cache of member invokers keyed by member name, filled lazily by getMemberInvoker.
     */
    private Map<String, Invoker> invokerMap = new ConcurrentHashMap<String, Invoker>();

    /**
     * Invokers registered through addModuleInvoker, keyed by module name; nothing in this class
     * creates them.
     */
    private Map<String, Invoker> moduleInvokerMap = new ConcurrentHashMap<String, Invoker>();

    private final Class<T> invokerClass;

    private Map<String, MethodInfo> methodInfoMap;

    private Map<String, FieldInfo> fieldItemMap;

    public ModuleInfo(Class<T> invokerClass) {
        this.invokerClass = invokerClass;
    }

    /**
     * Fallback for getFieldInfo that matches field aliases with the "__FIELD__" prefix added, so
     * alias "size" matches the name "__FIELD__size". Entries without metadata or with an empty
     * alias are skipped, and the first match in map iteration order wins.
     */
    private FieldInfo getFieldInfoByAliasName(String name) {
        for (Map.Entry<String, FieldInfo> entry : fieldItemMap.entrySet()) {
            AliasInfo aliasInfo = entry.getValue().getFieldMetaData();
            if (aliasInfo == null) {
                continue;
            }
            String aliasName = aliasInfo.getAlias();
            if (!(TextUtils.isEmpty(aliasName)) && ("__FIELD__" + aliasName).equals(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Fallback for getMethodInfo that compares the raw alias with no prefix, skipping entries
     * without metadata or with an empty alias.
     */
    private MethodInfo getMethodInfoByAliasName(String name) {
        for (Map.Entry<String, MethodInfo> entry : methodInfoMap.entrySet()) {
            AliasInfo aliasInfo = entry.getValue().getMethodAnnotationMeta();
            if (aliasInfo == null) {
                continue;
            }
            String aliasName = aliasInfo.getAlias();
            if (!(TextUtils.isEmpty(aliasName)) && name.equals(aliasName)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void addField(FieldInfo fieldInfo) {
        if (fieldItemMap == null) {
            fieldItemMap = new HashMap<>();
        }
        // Keyed by getName, so a later field with the same name replaces the earlier one.
        fieldItemMap.put(fieldInfo.getName(), fieldInfo);
    }

    public void addMethod(MethodInfo methodInfo) {
        if (methodInfoMap == null) {
            methodInfoMap = new HashMap<>();
        }
        // getName returns the alias when metadata is already set, so the key depends on
        // setMethodAnnotationMeta being called before this. A duplicate key replaces the earlier
        // entry.
        methodInfoMap.put(methodInfo.getName(), methodInfo);
    }

    public void addModuleInvoker(String module, Invoker invoker) {
        moduleInvokerMap.put(module, invoker);
    }

    /**
     * Returns null while no field has been added, even for alias names. Otherwise an exact key hit
     * wins over an alias match.
     */
    public FieldInfo getFieldInfo(String name) {
        if (fieldItemMap != null) {
            FieldInfo fieldInfo = fieldItemMap.get(name);
            if (fieldInfo == null) {
                return getFieldInfoByAliasName(name);
            }
            return fieldInfo;
        }
        return null;
    }

    public Map<String, FieldInfo> getFieldItemMap() {
        return fieldItemMap;
    }

    /**
     * Returns the cached invoker, or builds one through invokerClass's (String) constructor with
     * memberName and caches it. A reflective failure is logged and null is returned without
     * caching, so the next call tries again.
     */
    public Invoker getMemberInvoker(String memberName) {
        Invoker invoker = invokerMap.get(memberName);
        if (invoker == null) {
            try {
                Constructor<T> constructor = invokerClass.getDeclaredConstructor(String.class);
                invoker = (Invoker) constructor.newInstance(memberName);
                invokerMap.put(memberName, invoker);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException |
                    InvocationTargetException e) {
                FastLogUtils.eF(TAG, "create invoke instance failed, with exception e"
                        + e.getMessage());
            }
        }
        return invoker;
    }

    public MethodInfo getMethodInfo(String name) {
        if (methodInfoMap != null) {
            MethodInfo methodInfo = methodInfoMap.get(name);
            if (methodInfo == null) {
                return getMethodInfoByAliasName(name);
            }
            return methodInfo;
        }
        return null;
    }

    public Map<String, MethodInfo> getMethodInfoMap() {
        return methodInfoMap;
    }

    /**
     * Returns the union of method and field keys. The set drops a name present in both maps, the
     * order is unspecified, and with neither map set the result is an empty array.
     */
    public String[] getMethods() {
        Set<String> set = new HashSet<>();
        if (methodInfoMap != null) {
            set.addAll(methodInfoMap.keySet());
        }
        if (fieldItemMap != null) {
            set.addAll(fieldItemMap.keySet());
        }
        String[] names = set.toArray(new String[set.size()]);
        return names;
    }

    public ModuleAnnotationMeta getModuleAnnotationMeta() {
        return moduleAnnotationMeta;
    }

    public Invoker getModuleInvoker(String module) {
        return moduleInvokerMap.get(module);
    }

    public void setFieldItemMap(Map<String, FieldInfo> fieldItemMap) {
        this.fieldItemMap = fieldItemMap;
    }

    public void setMethodInfoMap(Map<String, MethodInfo> methodInfoMap) {
        this.methodInfoMap = methodInfoMap;
    }

    public void setModuleAnnotationMeta(ModuleAnnotationMeta moduleAnnotationMeta) {
        this.moduleAnnotationMeta = moduleAnnotationMeta;
    }
}
