/*
 * Dispatches one named operation to a RichText component: a read of the computedStyle pseudo-field
 * or one of four component methods. invoke validates the instance and checks the inherited
 * fieldInfo before the inherited methodInfo, stopping at the first match. Only the field read can
 * give a non-null result. The method calls return null and report back through the JSCallback they
 * are given, where they take one.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.RichText;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class RichTextInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "RichTextInvoker";

    public RichTextInvoker(String methodName) {
        super(RichText.class, methodName);
    }

    @Override
    public Object invoke(Object instance, Object... params)
        throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof RichText)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        RichText bridgeObject = (RichText)instance;

        Object ret = null;

        // A matching field name returns from here even if methodInfo is also set. A field with any
        // other name falls through to the method branches.
        if (fieldInfo != null) {
            // A call counts as a read when params is null, is empty, or starts with null. For
            // example, invoke(x) and invoke(x, (Object) null) read the style, while invoke(x,
            // "red") does not.
            boolean noparams = params == null || params.length <= 0 || params[0] == null;

            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                // A non-null first param is a write attempt, which this branch drops; it still
                // returns, with null.
                if (noparams) {
                    ret = bridgeObject.getComputedStyle();
                }
                return ret;
            }
        }

        if (methodInfo != null) {
            String callMethodName = methodInfo.getName();
            if ("toTempFilePath".equals(callMethodName)) {
                // toTempFilePath and addEventListener need two params, a String followed by a
                // JSCallback. getBoundingClientRect needs only the callback at params[0].
                bridgeObject.toTempFilePath((String)params[0], (JSCallback)params[1]);
                return ret;
            }
            if ("animate".equals(callMethodName)) {
                // animate passes its first argument uncast as Object, while the second must be a
                // fastjson JSONObject or the cast throws ClassCastException.
                bridgeObject.animate((Object)params[0], (JSONObject)params[1]);
                return ret;
            }
            if ("getBoundingClientRect".equals(callMethodName)) {
                bridgeObject.getBoundingClientRect((JSCallback)params[0]);
                return ret;
            }
            if ("addEventListener".equals(callMethodName)) {
                bridgeObject.addEventListener((String)params[0], (JSCallback)params[1]);
                return ret;
            }
        }

        return ret;
    }
}
