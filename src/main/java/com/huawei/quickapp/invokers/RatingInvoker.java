/*
 * Lets script code read a Rating component's computed style and call its snapshot, animation,
 * layout and event methods by name. invoke first checks the inherited fieldInfo, where only
 * computedStyle is handled and only as a read. It then falls back to methodInfo and dispatches on
 * its name. Only the computedStyle read returns a value; every other path returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.component.Rating;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * Rating invoker.
 */
public class RatingInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "RatingInvoker";

    public RatingInvoker(String id) {
        super(Rating.class, id);
    }

    @Override
    public Object invoke(Object instance, Object... latestParams)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null target is logged and returns null.
        if (null == instance) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // A target that is not a Rating is logged and returns null before any cast.
        if (!(instance instanceof Rating)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        Rating curModuleInstance = (Rating) instance;
        if (fieldInfo != null) {
            // A read is a call with no arguments or a null first one. For example, a null or empty
            // array, or {null}, reads the style, while {value} counts as a write.
            boolean ifGet = latestParams == null || latestParams.length <= 0 || latestParams[0] == null;
            String fieldName = fieldInfo.getName();
            if ("__FIELD__computedStyle".equals(fieldName)) {
                if (ifGet) {
                    return curModuleInstance.getComputedStyle();
                }
                // Writes to computedStyle are ignored and return null without touching the
                // component.
                return null;
            }
        }
        // A fieldInfo whose name is not computedStyle falls through to these method checks.
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("toTempFilePath".equals(methodName)) {
                curModuleInstance
                        .toTempFilePath(((java.lang.String) latestParams[0]),
                                ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("animate".equals(methodName)) {
                // The first animate argument is passed uncast, so any object is accepted; the
                // second must be a JSONObject.
                curModuleInstance.animate(latestParams[0], ((com.alibaba.fastjson.JSONObject) latestParams[1]));
                return null;
            } else if ("getBoundingClientRect".equals(methodName)) {
                curModuleInstance
                        .getBoundingClientRect(((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[0]));
                return null;
            } else if ("addEventListener".equals(methodName)) {
                // Component listeners take a JSCallback as the second element, unlike the module
                // invokers here, which take two strings and a Map.
                curModuleInstance
                        .addEventListener(((java.lang.String) latestParams[0]), ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            }
        }
        return null;
    }
}
