/*
 * Exposes a RecordModule's onframerecorded callback field and its recording methods to by-name
 * calls. invoke tries the inherited fieldInfo first, then methodInfo, and a matching field name
 * returns before any method is considered. The field can only be written: a read returns null, and
 * a write hands the JSCallback to setOnframerecorded. The start and stop pairs take callbacks, so
 * no method result is returned.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.RecordModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * RecordModule invoker.
 */
public class RecordModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "RecordModuleInvoker";

    public RecordModuleInvoker(String id) {
        super(RecordModule.class, id);
    }

    @Override
    public Object invoke(Object instance, Object... latestParams)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null target is logged and returns null.
        if (null == instance) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // A target of another class is logged and returns null, which guards the cast.
        if (!(instance instanceof RecordModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        RecordModule curModuleInstance = (RecordModule) instance;
        if (fieldInfo != null) {
            // {} and {null} both count as reads, so a null value never reaches the setter;
            // {callback} is a write.
            boolean ifGet = latestParams == null || latestParams.length <= 0 || latestParams[0] == null;
            String fieldName = fieldInfo.getName();
            if ("__FIELD__onframerecorded".equals(fieldName)) {
                if (ifGet) {
                    // A read yields null, not the stored callback.
                    return null;
                }
                // The value must be a JSCallback or a ClassCastException is thrown.
                curModuleInstance.setOnframerecorded(((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[0]));
                return null;
            }
        }
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("start".equals(methodName)) {
                // The first start argument passes uncast; the second must be a JSCallback.
                // startRecord below has the same shape.
                curModuleInstance.start(latestParams[0], ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("stop".equals(methodName)) {
                // stop needs only the callback in position 0, and stopRecord likewise.
                curModuleInstance.stop(((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[0]));
                return null;
            } else if ("stopRecord".equals(methodName)) {
                curModuleInstance.stopRecord(((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[0]));
                return null;
            } else if ("startRecord".equals(methodName)) {
                curModuleInstance.startRecord(latestParams[0], ((com.huawei.quickapp.framework.bridge.JSCallback) latestParams[1]));
                return null;
            } else if ("removeAllEventListeners".equals(methodName)) {
                curModuleInstance.removeAllEventListeners(((java.lang.String) latestParams[0]));
                return null;
            } else if ("addEventListener".equals(methodName)) {
                curModuleInstance
                        .addEventListener(((java.lang.String) latestParams[0]), ((java.lang.String) latestParams[1]),
                                ((java.util.Map) latestParams[2]));
                return null;
            }
        }
        // Reached when fieldInfo names another field and methodInfo is null or unmatched.
        return null;
    }
}
