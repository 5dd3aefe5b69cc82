/*
 * Bridges by-name reads and calls to a Refresh2 component. Four fields are read through their
 * getters and ignore writes: the computed style and the pull-up, pull-down and overall refreshing
 * state. Methods either start or stop pull-down and pull-up refresh with no arguments, or take a
 * callback or animation options. The field check runs before the method check, and only field
 * reads return a value.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.component.refresh2.Refresh2;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * Refresh2 invoker.
 */
public class Refresh2Invoker extends TypeModuleBaseInvoker {
    private static final String TAG = "Refresh2Invoker";

    public Refresh2Invoker(String id) {
        super(Refresh2.class, id);
    }

    @Override
    public Object invoke(Object instance, Object... latestParams)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null target is logged and returns null.
        if (null == instance) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // Any class other than Refresh2 is logged and returns null, so the cast below cannot fail.
        if (!(instance instanceof Refresh2)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        Refresh2 curModuleInstance = (Refresh2) instance;
        if (fieldInfo != null) {
            // A read is a null or empty array or a null first element. For example, {} reads
            // pullUpRefreshing, while {true} is a write and returns null.
            boolean ifGet = latestParams == null || latestParams.length <= 0 || latestParams[0] == null;
            String fieldName = fieldInfo.getName();
            if ("__FIELD__computedStyle".equals(fieldName)) {
                if (ifGet) {
                    return curModuleInstance.getComputedStyle();
                }
                // Writes to computedStyle are ignored, as are writes to each of the three
                // refreshing fields below.
                return null;
            } else if ("__FIELD__pullUpRefreshing".equals(fieldName)) {
                if (ifGet) {
                    return curModuleInstance.getPullUpRefreshing();
                }
                return null;
            } else if ("__FIELD__pullDownRefreshing".equals(fieldName)) {
                if (ifGet) {
                    return curModuleInstance.getPullDownRefreshing();
                }
                return null;
            } else if ("__FIELD__refreshing".equals(fieldName)) {
                if (ifGet) {
                    return curModuleInstance.getRefreshing();
                }
                return null;
            }
        }
        // A fieldInfo outside these four names still falls through, so methodInfo is checked next.
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("startPullDownRefresh".equals(methodName)) {
                // The no-argument refresh methods never touch latestParams, so a null or empty
                // array is accepted here.
                curModuleInstance.startPullDownRefresh();
                return null;
            } else if ("stopPullDownRefresh".equals(methodName)) {
                curModuleInstance.stopPullDownRefresh();
                return null;
            } else if ("startPullUpRefresh".equals(methodName)) {
                curModuleInstance.startPullUpRefresh();
                return null;
            } else if ("getBoundingClientRect".equals(methodName)) {
                // The callback must be in position 0; an empty array throws
                // ArrayIndexOutOfBoundsException.
                curModuleInstance
                        .getBoundingClientRect(((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[0]));
                return null;
            } else if ("stopPullUpRefresh".equals(methodName)) {
                curModuleInstance.stopPullUpRefresh();
                return null;
            } else if ("toTempFilePath".equals(methodName)) {
                curModuleInstance
                        .toTempFilePath(((java.lang.String) latestParams[0]),
                                ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("animate".equals(methodName)) {
                // The first argument passes uncast, and the second must be a JSONObject.
                curModuleInstance.animate(latestParams[0], ((com.alibaba.fastjson.JSONObject) latestParams[1]));
                return null;
            } else if ("addEventListener".equals(methodName)) {
                // Takes an event name and a JSCallback, two elements in all.
                curModuleInstance
                        .addEventListener(((java.lang.String) latestParams[0]), ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            }
        }
        // An unknown name or a null methodInfo ends here with null.
        return null;
    }
}
