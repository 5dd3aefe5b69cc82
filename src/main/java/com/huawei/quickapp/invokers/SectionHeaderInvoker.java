/*
 * Dispatches a named operation to a SectionHeader component: a read of the computedStyle
 * pseudo-field or one of four component methods. invoke rejects null or foreign instances, then
 * checks the inherited fieldInfo before the inherited methodInfo and stops at the first matching
 * name. The style read is the only branch that can return a value. Method branches return null and
 * hand results, if any, to their JSCallback.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.section.SectionHeader;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class SectionHeaderInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "SectionHeaderInvoker";

    public SectionHeaderInvoker(String methodName) {
        super(SectionHeader.class, methodName);
    }

    @Override
    public Object invoke(Object instance, Object... params)
        throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // Instance problems are logged and answered with null rather than thrown.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof SectionHeader)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        SectionHeader bridgeObject = (SectionHeader)instance;

        Object ret = null;

        // Field dispatch is tried first. A fieldInfo whose name is not computedStyle falls through
        // to the method branches.
        if (fieldInfo != null) {
            // Only an absent or null first param counts as a read; for example, invoke(h, "bold")
            // returns null and leaves the header unchanged.
            boolean noparams = params == null || params.length <= 0 || params[0] == null;

            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if (noparams) {
                    ret = bridgeObject.getComputedStyle();
                }
                return ret;
            }
        }

        if (methodInfo != null) {
            String callMethodName = methodInfo.getName();
            if ("toTempFilePath".equals(callMethodName)) {
                // toTempFilePath requires at least two params: a String, then a JSCallback.
                bridgeObject.toTempFilePath((String)params[0], (JSCallback)params[1]);
                return ret;
            }
            if ("animate".equals(callMethodName)) {
                // animate accepts params[0] as any Object and requires params[1] to be a
                // JSONObject.
                bridgeObject.animate((Object)params[0], (JSONObject)params[1]);
                return ret;
            }
            if ("getBoundingClientRect".equals(callMethodName)) {
                // getBoundingClientRect returns nothing here; the result is delivered to the
                // JSCallback in params[0].
                bridgeObject.getBoundingClientRect((JSCallback)params[0]);
                return ret;
            }
            if ("addEventListener".equals(callMethodName)) {
                // addEventListener takes a String followed by a JSCallback.
                bridgeObject.addEventListener((String)params[0], (JSCallback)params[1]);
                return ret;
            }
        }

        return ret;
    }
}
