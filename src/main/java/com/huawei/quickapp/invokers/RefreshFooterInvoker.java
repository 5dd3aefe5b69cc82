/*
 * Lets by-name calls read a RefreshFooter's computed style and invoke its snapshot, animation,
 * layout and event methods. fieldInfo is checked first and only supports reading computedStyle.
 * methodInfo is checked next, and the name picks one method to call with arguments cast from
 * latestParams. Only the style read returns a value.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.component.refresh2.RefreshFooter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * RefreshFooter invoker.
 */
public class RefreshFooterInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "RefreshFooterInvoker";

    public RefreshFooterInvoker(String id) {
        super(RefreshFooter.class, id);
    }

    @Override
    public Object invoke(Object instance, Object... latestParams)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null target is logged and returns null.
        if (null == instance) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // A non-RefreshFooter target is logged with its class and returns null.
        if (!(instance instanceof RefreshFooter)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        RefreshFooter curModuleInstance = (RefreshFooter) instance;
        if (fieldInfo != null) {
            // Empty or null input, or a null first element, means a read; any non-null first
            // element means a write.
            boolean ifGet = latestParams == null || latestParams.length <= 0 || latestParams[0] == null;
            String fieldName = fieldInfo.getName();
            if ("__FIELD__computedStyle".equals(fieldName)) {
                if (ifGet) {
                    return curModuleInstance.getComputedStyle();
                }
                // A write to computedStyle is dropped and returns null.
                return null;
            }
        }
        // Also reached when fieldInfo is set but names another field.
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("toTempFilePath".equals(methodName)) {
                curModuleInstance
                        .toTempFilePath(((java.lang.String) latestParams[0]),
                                ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("animate".equals(methodName)) {
                // animate accepts any object first and requires a JSONObject second.
                curModuleInstance.animate(latestParams[0], ((com.alibaba.fastjson.JSONObject) latestParams[1]));
                return null;
            } else if ("getBoundingClientRect".equals(methodName)) {
                curModuleInstance
                        .getBoundingClientRect(((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[0]));
                return null;
            } else if ("addEventListener".equals(methodName)) {
                // Expects an event name string and a JSCallback.
                curModuleInstance
                        .addEventListener(((java.lang.String) latestParams[0]), ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            }
        }
        // An unmatched name returns null without calling the footer.
        return null;
    }
}
