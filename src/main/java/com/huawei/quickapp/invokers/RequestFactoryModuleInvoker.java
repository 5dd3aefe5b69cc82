/*
 * Dispatches named calls to a RequestFactoryModule. request is the only branch whose result is
 * passed back: whatever the module returns goes to the caller unchanged. The listener methods and
 * all fallthrough paths return null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.request.request.RequestFactoryModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * RequestFactoryModule invoker.
 */
public class RequestFactoryModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "RequestFactoryModuleInvoker";

    public RequestFactoryModuleInvoker(String id) {
        super(RequestFactoryModule.class, id);
    }

    @Override
    public Object invoke(Object instance, Object... latestParams)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null target is logged and returns null.
        if (null == instance) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // A target of another class is logged and returns null.
        if (!(instance instanceof RequestFactoryModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        RequestFactoryModule curModuleInstance = (RequestFactoryModule) instance;
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("request".equals(methodName)) {
                // Needs a JSONObject options element and a JSCallback. Fewer elements or other
                // types throw ArrayIndexOutOfBoundsException or ClassCastException to the caller.
                java.lang.Object retVal =
                        curModuleInstance.request(((com.alibaba.fastjson.JSONObject) latestParams[0]),
                                ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return retVal;
            } else if ("removeAllEventListeners".equals(methodName)) {
                curModuleInstance.removeAllEventListeners(((java.lang.String) latestParams[0]));
                return null;
            } else if ("addEventListener".equals(methodName)) {
                // Takes two strings and a raw Map, with the Map contents unchecked.
                curModuleInstance
                        .addEventListener(((java.lang.String) latestParams[0]), ((java.lang.String) latestParams[1]),
                                ((java.util.Map) latestParams[2]));
                return null;
            }
        }
        // A name matching no branch, or no methodInfo at all, returns null.
        return null;
    }
}
