/*
 * Maps named calls onto a RecentModule. After checking the target's type, invoke compares the
 * methodInfo name and casts latestParams by position. add passes a JSONObject and a JSCallback, so
 * its outcome returns through the callback. Every path returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.recents.RecentModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * RecentModule invoker.
 */
public class RecentModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "RecentModuleInvoker";

    public RecentModuleInvoker(String id) {
        super(RecentModule.class, id);
    }

    @Override
    public Object invoke(Object instance, Object... latestParams)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null target is logged and returns null.
        if (null == instance) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // A target of the wrong class is logged and returns null, which keeps the cast below
        // valid.
        if (!(instance instanceof RecentModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        RecentModule curModuleInstance = (RecentModule) instance;
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("add".equals(methodName)) {
                // Needs at least two elements of exactly these types; otherwise an
                // ArrayIndexOutOfBoundsException or ClassCastException reaches the caller.
                curModuleInstance.add(((com.alibaba.fastjson.JSONObject) latestParams[0]),
                        ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("removeAllEventListeners".equals(methodName)) {
                curModuleInstance.removeAllEventListeners(((java.lang.String) latestParams[0]));
                return null;
            } else if ("addEventListener".equals(methodName)) {
                // The third element goes in as a raw Map with no check on its contents.
                curModuleInstance
                        .addEventListener(((java.lang.String) latestParams[0]), ((java.lang.String) latestParams[1]),
                                ((java.util.Map) latestParams[2]));
                return null;
            }
        }
        // A null methodInfo or an unknown name returns null without any call.
        return null;
    }
}
