/*
 * Dispatches a named operation to a SectionList component: a read of the computedStyle
 * pseudo-field or one of five component methods, including a JSONObject-driven scrollTo. invoke
 * validates the instance and tries the inherited fieldInfo before the inherited methodInfo. It
 * calls the first matching target with params cast by position. Only the style read returns a
 * value. The methods return null and use their JSCallback argument, where present, for results.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.section.SectionList;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class SectionListInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "SectionListInvoker";

    public SectionListInvoker(String methodName) {
        super(SectionList.class, methodName);
    }

    @Override
    public Object invoke(Object instance, Object... params)
        throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // Both rejection paths log under this class's TAG and return null, which is also what
        // every method branch returns.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof SectionList)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        SectionList bridgeObject = (SectionList)instance;

        Object ret = null;

        // A matching computedStyle field short-circuits method dispatch, and a non-matching field
        // name falls through to it.
        if (fieldInfo != null) {
            // A read happens only when no first param is given or it is null. A non-null value is
            // ignored and yields null.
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
                // toTempFilePath expects a String and then a JSCallback.
                bridgeObject.toTempFilePath((String)params[0], (JSCallback)params[1]);
                return ret;
            }
            if ("animate".equals(callMethodName)) {
                // animate forwards params[0] as a plain Object; params[1] must be a JSONObject.
                bridgeObject.animate((Object)params[0], (JSONObject)params[1]);
                return ret;
            }
            if ("scrollTo".equals(callMethodName)) {
                // scrollTo casts its sole param to JSONObject, as SectionGroup does, unlike
                // ScrollView's String form.
                bridgeObject.scrollTo((JSONObject)params[0]);
                return ret;
            }
            if ("getBoundingClientRect".equals(callMethodName)) {
                // getBoundingClientRect reads just the JSCallback at params[0].
                bridgeObject.getBoundingClientRect((JSCallback)params[0]);
                return ret;
            }
            if ("addEventListener".equals(callMethodName)) {
                // addEventListener takes a String and a JSCallback in that order.
                bridgeObject.addEventListener((String)params[0], (JSCallback)params[1]);
                return ret;
            }
        }

        return ret;
    }
}
