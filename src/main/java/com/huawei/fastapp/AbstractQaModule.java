/*
 * Declares the abstract base module registered under the name qamodule. It exposes two JS-callable
 * module methods whose bodies are empty here, so a concrete subclass is needed before it can be
 * instantiated.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.common.IQAObject;

import java.util.Map;

/**
 * Module abstract class
 *
 */
@Module(
        name = "qamodule",
        modulesExtend = {
        }
)
public abstract class AbstractQaModule implements IQAObject {
    /**
     * module events
     *
     * @param eventName event name
     */
    @JSMethod(target = "qamodule", targetType = TargetType.MODULE)
    public void onModuleEvent(String eventName) {
    }

    // Receives a target module name, a method name and a native parameter map, and does nothing
    // with them here.
    @JSMethod(target = "qamodule", targetType = TargetType.MODULE)
    public void callModule(String module, String method, Map<String, Object> nativeParam) {
    }
}
