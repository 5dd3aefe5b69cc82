/*
 * Dispatches a named operation to a ScrollView component: a read of the computedStyle pseudo-field
 * or one of six component methods. invoke rejects null or foreign instances, tries the inherited
 * fieldInfo first and then the inherited methodInfo. It casts params by position for whichever
 * name matches first. Only the style read returns a value; the method branches return null and any
 * results come back through JSCallback arguments.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.scrollview.ScrollView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class ScrollViewInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "ScrollViewInvoker";

    public ScrollViewInvoker(String methodName) {
        super(ScrollView.class, methodName);
    }

    @Override
    public Object invoke(Object instance, Object... params)
        throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof ScrollView)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        ScrollView bridgeObject = (ScrollView)instance;

        Object ret = null;

        // The field check comes first, so a matching field name ends the call here even if
        // methodInfo is set as well.
        if (fieldInfo != null) {
            // No usable first param means a read. For example, params of [] or [null] fetch the
            // style, while ["x"] is treated as a write and ignored.
            boolean noparams = params == null || params.length <= 0 || params[0] == null;

            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if (noparams) {
                    ret = bridgeObject.getComputedStyle();
                }
                // This returns null when a write was attempted, because ret was never assigned.
                return ret;
            }
        }

        if (methodInfo != null) {
            String callMethodName = methodInfo.getName();
            if ("toTempFilePath".equals(callMethodName)) {
                // toTempFilePath needs a String and then a JSCallback, which receives the outcome.
                bridgeObject.toTempFilePath((String)params[0], (JSCallback)params[1]);
                return ret;
            }
            if ("scrollIntoView".equals(callMethodName)) {
                // scrollIntoView and scrollTo each take a single String here. The section
                // invokers' scrollTo takes a JSONObject instead.
                bridgeObject.scrollIntoView((String)params[0]);
                return ret;
            }
            if ("animate".equals(callMethodName)) {
                // animate's first argument goes through as a plain Object, and its second must be
                // a JSONObject.
                bridgeObject.animate((Object)params[0], (JSONObject)params[1]);
                return ret;
            }
            if ("scrollTo".equals(callMethodName)) {
                bridgeObject.scrollTo((String)params[0]);
                return ret;
            }
            if ("getBoundingClientRect".equals(callMethodName)) {
                bridgeObject.getBoundingClientRect((JSCallback)params[0]);
                // getBoundingClientRect supplies its answer through the JSCallback at params[0],
                // not through ret.
                return ret;
            }
            if ("addEventListener".equals(callMethodName)) {
                // addEventListener pairs a String with a JSCallback, unlike the module invokers'
                // three-argument form.
                bridgeObject.addEventListener((String)params[0], (JSCallback)params[1]);
                return ret;
            }
        }

        return ret;
    }
}
