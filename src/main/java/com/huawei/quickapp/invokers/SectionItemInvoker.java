/*
 * Dispatches a named operation to a SectionItem component: a read of the computedStyle
 * pseudo-field or one of four component methods. invoke checks the instance, then the inherited
 * fieldInfo, then the inherited methodInfo, acting only on the first name that matches. The style
 * read can return a value. The four method calls return null and deliver any output through a
 * JSCallback.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.section.SectionItem;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class SectionItemInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "SectionItemInvoker";

    public SectionItemInvoker(String methodName) {
        super(SectionItem.class, methodName);
    }

    @Override
    public Object invoke(Object instance, Object... params)
        throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null or non-SectionItem instance is logged, and null is returned before any field or
        // method is looked at.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof SectionItem)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        SectionItem bridgeObject = (SectionItem)instance;

        Object ret = null;

        // If fieldInfo names computedStyle, the call ends in this block whatever methodInfo holds.
        if (fieldInfo != null) {
            // For example, params of null, [] or [null] read the style. params of ["x"] reads
            // nothing, and the branch still returns, with null.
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
                // The JSCallback at params[1] receives the result of toTempFilePath.
                bridgeObject.toTempFilePath((String)params[0], (JSCallback)params[1]);
                return ret;
            }
            if ("animate".equals(callMethodName)) {
                // animate leaves params[0] uncast and casts params[1] to JSONObject.
                bridgeObject.animate((Object)params[0], (JSONObject)params[1]);
                return ret;
            }
            if ("getBoundingClientRect".equals(callMethodName)) {
                // getBoundingClientRect needs a single JSCallback.
                bridgeObject.getBoundingClientRect((JSCallback)params[0]);
                return ret;
            }
            if ("addEventListener".equals(callMethodName)) {
                // addEventListener needs a String event name followed by a JSCallback.
                bridgeObject.addEventListener((String)params[0], (JSCallback)params[1]);
                return ret;
            }
        }

        return ret;
    }
}
