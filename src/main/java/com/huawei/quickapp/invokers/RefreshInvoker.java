/*
 * Gives by-name access to a Refresh component's computed style and its snapshot, animation, layout
 * and event methods. invoke checks fieldInfo first, where only a computedStyle read is served,
 * then dispatches on the methodInfo name with arguments cast from latestParams. The style read is
 * the only path that returns something other than null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.component.refresh.Refresh;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * Refresh invoker.
 */
public class RefreshInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "RefreshInvoker";

    public RefreshInvoker(String id) {
        super(Refresh.class, id);
    }

    @Override
    public Object invoke(Object instance, Object... latestParams)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null target is logged and returns null.
        if (null == instance) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // A target that is not a Refresh is logged with its class and returns null.
        if (!(instance instanceof Refresh)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        Refresh curModuleInstance = (Refresh) instance;
        if (fieldInfo != null) {
            // Reads are no arguments or a null first one; any other value counts as a write.
            boolean ifGet = latestParams == null || latestParams.length <= 0 || latestParams[0] == null;
            String fieldName = fieldInfo.getName();
            if ("__FIELD__computedStyle".equals(fieldName)) {
                if (ifGet) {
                    return curModuleInstance.getComputedStyle();
                }
                // Writes are ignored and return null.
                return null;
            }
        }
        // Reached also when fieldInfo names a field other than computedStyle.
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("toTempFilePath".equals(methodName)) {
                curModuleInstance
                        .toTempFilePath(((java.lang.String) latestParams[0]),
                                ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("animate".equals(methodName)) {
                // The first animate argument is untyped; the second must be a JSONObject.
                curModuleInstance.animate(latestParams[0], ((com.alibaba.fastjson.JSONObject) latestParams[1]));
                return null;
            } else if ("getBoundingClientRect".equals(methodName)) {
                curModuleInstance
                        .getBoundingClientRect(((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[0]));
                return null;
            } else if ("addEventListener".equals(methodName)) {
                // Listener registration takes an event name and a JSCallback.
                curModuleInstance
                        .addEventListener(((java.lang.String) latestParams[0]), ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            }
        }
        // A null methodInfo or an unknown name returns null.
        return null;
    }
}
