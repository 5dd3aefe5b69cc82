/*
 * Routes a named call to a QuickAppDataShieldModule by comparing the inherited methodInfo name
 * with fixed strings and casting latestParams by position. The credential operations take a
 * fastjson JSONObject of options plus a JSCallback, so their outcome travels through the callback.
 * invoke itself returns null on every path. The listener methods take event-name strings instead
 * of a callback.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.securitydatashield.QuickAppDataShieldModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * QuickAppDataShieldModule invoker.
 */
public class QuickAppDataShieldModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "QuickAppDataShieldModuleInvoker";

    public QuickAppDataShieldModuleInvoker(String id) {
        super(QuickAppDataShieldModule.class, id);
    }

    @Override
    public Object invoke(Object instance, Object... latestParams)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null target is logged and returns null without reaching the module.
        if (null == instance) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // A target of another class is logged with its class name and returns null, which guards
        // the cast on the next line.
        if (!(instance instanceof QuickAppDataShieldModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        QuickAppDataShieldModule curModuleInstance = (QuickAppDataShieldModule) instance;
        // With no methodInfo the call falls through to the final null.
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("removeAllEventListeners".equals(methodName)) {
                curModuleInstance.removeAllEventListeners(((java.lang.String) latestParams[0]));
                return null;
            } else if ("getProvider".equals(methodName)) {
                // getProvider reads only the callback in position 0, so a one-element array is
                // enough.
                curModuleInstance.getProvider(((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[0]));
                return null;
            } else if ("findCredential".equals(methodName)) {
                // Position 0 must be a JSONObject and position 1 a JSCallback. Fewer than two
                // elements throws ArrayIndexOutOfBoundsException and a wrong type throws
                // ClassCastException; both propagate to the caller. The same rule holds for save,
                // get-content and delete below.
                curModuleInstance.findCredential(((com.alibaba.fastjson.JSONObject) latestParams[0]),
                        ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("saveCredential".equals(methodName)) {
                curModuleInstance.saveCredential(((com.alibaba.fastjson.JSONObject) latestParams[0]),
                        ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("getCredentialContent".equals(methodName)) {
                curModuleInstance.getCredentialContent(((com.alibaba.fastjson.JSONObject) latestParams[0]),
                        ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("deleteCredential".equals(methodName)) {
                curModuleInstance.deleteCredential(((com.alibaba.fastjson.JSONObject) latestParams[0]),
                        ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("addEventListener".equals(methodName)) {
                // Needs three elements: two strings and a raw Map, with the Map passed unchecked.
                curModuleInstance
                        .addEventListener(((java.lang.String) latestParams[0]), ((java.lang.String) latestParams[1]),
                                ((java.util.Map) latestParams[2]));
                return null;
            }
        }
        // An unmatched or misspelled method name ends here with no call and no log.
        return null;
    }
}
