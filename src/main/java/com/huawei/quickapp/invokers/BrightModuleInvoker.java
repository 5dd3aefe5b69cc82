/*
 * Dispatches calls onto a BrightModule by the method name in the inherited methodInfo, casting the
 * positional args to each parameter type. No branch yields a value, so invoke returns null
 * throughout.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.brightness.BrightModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class BrightModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "BrightModuleInvoker";

    public BrightModuleInvoker(String name) {
        super(BrightModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,
            ClassCastException {
        // Null and wrong-class targets are logged and answered with null before the cast to
        // BrightModule can fail.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof BrightModule)) {
            StringBuilder sb = new StringBuilder();
            sb.append("unmatch instance");
            sb.append(instance.getClass());
            FastLogUtils.eF(TAG, sb.toString());
            return null;
        }
        BrightModule inst = (BrightModule) instance;
        if (this.methodInfo != null) {
            String methodName = this.methodInfo.getName();
            Object retObj = null;
            // The setters setKeepScreenOn, setValue and setMode take their value as an uncast
            // args[0] and the callback in args[1]; the getters getValue and getMode take only the
            // callback in args[0]. So a setter sent one entry throws on the array access, and a
            // getter sent a value first throws ClassCastException.
            if ("setKeepScreenOn".equals(methodName)) {
                inst.setKeepScreenOn(args[0], (JSCallback) args[1]);
            } else if ("getValue".equals(methodName)) {
                inst.getValue((JSCallback) args[0]);
            } else if ("setValue".equals(methodName)) {
                inst.setValue(args[0], (JSCallback) args[1]);
            } else if ("removeAllEventListeners".equals(methodName)) {
                inst.removeAllEventListeners((String) args[0]);
            } else if ("setMode".equals(methodName)) {
                inst.setMode(args[0], (JSCallback) args[1]);
            } else if ("getMode".equals(methodName)) {
                inst.getMode((JSCallback) args[0]);
            } else if ("addEventListener".equals(methodName)) {
                inst.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
            return retObj;
        }
        return null;
    }
}
