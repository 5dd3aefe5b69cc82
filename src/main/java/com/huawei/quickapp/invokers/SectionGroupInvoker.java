/*
 * Dispatches a named operation to a SectionGroup component: a read of the computedStyle
 * pseudo-field or one of six component methods, among them expand and scrollTo. invoke validates
 * the instance and checks the inherited fieldInfo before the inherited methodInfo. It calls the
 * first match with params cast by position. Only the style read yields a non-null value; method
 * calls return null and, where given a JSCallback, report through it.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.section.SectionGroup;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class SectionGroupInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "SectionGroupInvoker";

    public SectionGroupInvoker(String methodName) {
        super(SectionGroup.class, methodName);
    }

    @Override
    public Object invoke(Object instance, Object... params)
        throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null instance and a non-SectionGroup instance both produce a log entry and a null
        // result.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof SectionGroup)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        SectionGroup bridgeObject = (SectionGroup)instance;

        Object ret = null;

        // A fieldInfo named computedStyle wins over any methodInfo. Other field names fall through
        // to method dispatch.
        if (fieldInfo != null) {
            // The style is read for params null, empty or starting with null, e.g. invoke(g) or
            // invoke(g, (Object) null). Any non-null first value returns null without touching the
            // component.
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
            if ("expand".equals(callMethodName)) {
                // expand takes its single argument as a JSONObject; a non-JSONObject value makes
                // the cast throw ClassCastException.
                bridgeObject.expand((JSONObject)params[0]);
                return ret;
            }
            if ("toTempFilePath".equals(callMethodName)) {
                bridgeObject.toTempFilePath((String)params[0], (JSCallback)params[1]);
                return ret;
            }
            if ("animate".equals(callMethodName)) {
                // animate passes params[0] uncast, so its type is left for SectionGroup to handle,
                // while params[1] must be a JSONObject.
                bridgeObject.animate((Object)params[0], (JSONObject)params[1]);
                return ret;
            }
            if ("scrollTo".equals(callMethodName)) {
                // scrollTo here takes a JSONObject, in contrast to ScrollView's String-based
                // scrollTo.
                bridgeObject.scrollTo((JSONObject)params[0]);
                return ret;
            }
            if ("getBoundingClientRect".equals(callMethodName)) {
                bridgeObject.getBoundingClientRect((JSCallback)params[0]);
                // getBoundingClientRect needs only a JSCallback at params[0].
                return ret;
            }
            if ("addEventListener".equals(callMethodName)) {
                // addEventListener needs a String event name at params[0] and a JSCallback at
                // params[1].
                bridgeObject.addEventListener((String)params[0], (JSCallback)params[1]);
                return ret;
            }
        }

        return ret;
    }
}
