package com.huawei.quickapp.framework.bridge;

import com.huawei.quickapp.framework.common.QAModule;

import java.lang.reflect.InvocationTargetException;

/**
 * Builds module instances that can be invoked from JavaScript.
 */
public interface ModuleFactory<T extends QAModule> extends JavascriptInvokable {
    /**
     * The checked exceptions are those of reflective construction, so every caller must handle all
     * four of them.
     */
    T buildInstance() throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException;
}
