/*
 * Holds the reflected description of one module method: its declared name, its parameter types and
 * optional annotation metadata whose alias can replace the name. getName resolves that alias, so
 * the name callers see depends on whether the metadata was set first.
 */
package com.huawei.quickapp.invokers;

import android.text.TextUtils;

import com.huawei.fastapp.MethodAnnotationMeta;

import java.lang.reflect.Type;

/**
 * Method Info
 */
public class MethodInfo {
    String name;

    private Type[] methodArgs;

    private MethodAnnotationMeta methodAnnotationMeta;

    public MethodInfo(String name) {
        this.name = name;
    }

    public MethodAnnotationMeta getMethodAnnotationMeta() {
        return methodAnnotationMeta;
    }

    public Type[] getMethodArgs() {
        return methodArgs;
    }

    /**
     * Returns the annotation alias when it is non-empty and is not the same "_" string instance;
     * otherwise returns the declared name. For example, alias "open" on method "openPage" yields
     * "open".
     */
    public String getName() {
        if (methodAnnotationMeta != null) {
            String alias = methodAnnotationMeta.getAlias();
            if (!TextUtils.isEmpty(alias) && alias != "_") {
                return alias;
            }
        }
        return name;
    }

    public void setMethodAnnotationMeta(MethodAnnotationMeta methodAnnotationMeta) {
        this.methodAnnotationMeta = methodAnnotationMeta;
    }

    public void setMethodArgs(Type[] methodArgs) {
        this.methodArgs = methodArgs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MethodInfo(String name, Type[] methodArgs) {
        this.name = name;
        this.methodArgs = methodArgs;
    }
}
