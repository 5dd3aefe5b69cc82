/*
 * Lets by-name calls read a RefreshHeader's computed style and invoke its snapshot, animation,
 * layout and event methods. The inherited fieldInfo is checked first and only supports reading
 * computedStyle. methodInfo follows, with its name choosing one direct call whose arguments are
 * cast from latestParams by position. Only the style read returns a value.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.component.refresh2.RefreshHeader;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * RefreshHeader invoker.
 */
public class RefreshHeaderInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "RefreshHeaderInvoker";

    public RefreshHeaderInvoker(String id) {
        super(RefreshHeader.class, id);
    }

    @Override
    public Object invoke(Object instance, Object... latestParams)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null target is logged and returns null.
        if (null == instance) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // A target that is not a RefreshHeader is logged and returns null before the cast.
        if (!(instance instanceof RefreshHeader)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        RefreshHeader curModuleInstance = (RefreshHeader) instance;
        if (fieldInfo != null) {
            // For example, a null array or {null} reads the style, while {obj} is treated as a
            // write.
            boolean ifGet = latestParams == null || latestParams.length <= 0 || latestParams[0] == null;
            String fieldName = fieldInfo.getName();
            if ("__FIELD__computedStyle".equals(fieldName)) {
                if (ifGet) {
                    return curModuleInstance.getComputedStyle();
                }
                // Writes are dropped and return null, so computedStyle is effectively read-only
                // here.
                return null;
            }
        }
        // A fieldInfo with any other name falls through to this block.
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("toTempFilePath".equals(methodName)) {
                curModuleInstance
                        .toTempFilePath(((java.lang.String) latestParams[0]),
                                ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("animate".equals(methodName)) {
                // Only the second animate argument is type-checked, as a JSONObject.
                curModuleInstance.animate(latestParams[0], ((com.alibaba.fastjson.JSONObject) latestParams[1]));
                return null;
            } else if ("getBoundingClientRect".equals(methodName)) {
                curModuleInstance
                        .getBoundingClientRect(((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[0]));
                return null;
            } else if ("addEventListener".equals(methodName)) {
                // Needs two elements, a String and a JSCallback, or the cast or index fails and
                // the exception propagates.
                curModuleInstance
                        .addEventListener(((java.lang.String) latestParams[0]), ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            }
        }
        // Unknown names end here as a no-op returning null.
        return null;
    }
}
