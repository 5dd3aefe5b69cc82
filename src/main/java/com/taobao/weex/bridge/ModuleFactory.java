/*
 * A factory for one WXModule subtype that is also a JavascriptInvokable. buildInstance declares
 * the checked exceptions of reflective construction, so implementations may create the module by
 * reflection.
 */
package com.taobao.weex.bridge;

import com.huawei.quickapp.framework.bridge.JavascriptInvokable;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;

public interface ModuleFactory<T extends WXModule> extends JavascriptInvokable {
    T buildInstance() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
