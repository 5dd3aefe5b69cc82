/*
 * Component creator that also exposes JavaScript-invokable methods, property invokers by name, and
 * eager loading.
 */
package com.huawei.quickapp.framework.ui;

import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.JavascriptInvokable;

public interface IFComponentHolder extends ComponentCreator, JavascriptInvokable {
    Invoker getPropertyInvoker(String name);

    void loadIfNonLazy();
}
