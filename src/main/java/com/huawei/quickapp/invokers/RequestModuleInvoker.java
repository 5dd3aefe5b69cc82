/*
 * Forwards named calls to a RequestModule. download, upload and onDownloadComplete share one
 * shape: the first element passes uncast and the second must be a JSCallback. Their outcomes come
 * back only through the callback, because invoke returns null on every path. The listener methods
 * take strings and a Map instead.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.request.RequestModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * RequestModule invoker.
 */
public class RequestModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "RequestModuleInvoker";

    public RequestModuleInvoker(String id) {
        super(RequestModule.class, id);
    }

    @Override
    public Object invoke(Object instance, Object... latestParams)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null target is logged and returns null.
        if (null == instance) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // A target that is not a RequestModule is logged and returns null before the cast.
        if (!(instance instanceof RequestModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        RequestModule curModuleInstance = (RequestModule) instance;
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("onDownloadComplete".equals(methodName)) {
                // The first element goes through as a plain Object, so its type is not checked
                // here.
                curModuleInstance
                        .onDownloadComplete(latestParams[0], ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("download".equals(methodName)) {
                // Needs two elements, the second a JSCallback; upload below has the same rule.
                curModuleInstance.download(latestParams[0], ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("upload".equals(methodName)) {
                curModuleInstance.upload(latestParams[0], ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("removeAllEventListeners".equals(methodName)) {
                curModuleInstance.removeAllEventListeners(((java.lang.String) latestParams[0]));
                return null;
            } else if ("addEventListener".equals(methodName)) {
                // Takes an event name, a second string and a raw Map.
                curModuleInstance
                        .addEventListener(((java.lang.String) latestParams[0]), ((java.lang.String) latestParams[1]),
                                ((java.util.Map) latestParams[2]));
                return null;
            }
        }
        // An unknown or misspelled name is ignored and returns null.
        return null;
    }
}
