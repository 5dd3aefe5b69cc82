/*
 * Dispatches a named operation to a Selector component: a read of the computedStyle pseudo-field,
 * six text-styling setters, or four general component methods. invoke rejects null or foreign
 * instances, then checks the inherited fieldInfo before the inherited methodInfo. For the first
 * matching name it calls the target, with params cast by position. Only the style read returns a
 * value. Setters and the other methods return null, and results, where produced, go to a
 * JSCallback.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.select.Selector;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class SelectorInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "SelectorInvoker";

    public SelectorInvoker(String methodName) {
        super(Selector.class, methodName);
    }

    @Override
    public Object invoke(Object instance, Object... params)
        throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // Invalid instances are logged and answered with null, the same value the void branches
        // return.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof Selector)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        Selector bridgeObject = (Selector)instance;

        Object ret = null;

        // A computedStyle field request is handled before any method name is examined.
        if (fieldInfo != null) {
            // For example, invoke(s) or invoke(s, (Object) null) returns the computed style,
            // whereas invoke(s, "red") returns null and sets nothing, because this branch only
            // reads.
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
            if ("setTextFontStyle".equals(callMethodName)) {
                // Each setTextX branch takes exactly one String from params[0]. A non-String
                // value, such as a number for setTextSize, makes the cast throw
                // ClassCastException.
                bridgeObject.setTextFontStyle((String)params[0]);
                return ret;
            }
            if ("setTextFontWeight".equals(callMethodName)) {
                bridgeObject.setTextFontWeight((String)params[0]);
                return ret;
            }
            if ("getBoundingClientRect".equals(callMethodName)) {
                // getBoundingClientRect needs a JSCallback at params[0], which receives the
                // result.
                bridgeObject.getBoundingClientRect((JSCallback)params[0]);
                return ret;
            }
            if ("setTextColor".equals(callMethodName)) {
                // setTextColor, setTextFontFamily and setTextDecoration follow the same
                // single-String shape as the other text setters.
                bridgeObject.setTextColor((String)params[0]);
                return ret;
            }
            if ("setTextFontFamily".equals(callMethodName)) {
                bridgeObject.setTextFontFamily((String)params[0]);
                return ret;
            }
            if ("setTextDecoration".equals(callMethodName)) {
                bridgeObject.setTextDecoration((String)params[0]);
                return ret;
            }
            if ("toTempFilePath".equals(callMethodName)) {
                // toTempFilePath reads a String and a JSCallback from the first two params.
                bridgeObject.toTempFilePath((String)params[0], (JSCallback)params[1]);
                return ret;
            }
            if ("animate".equals(callMethodName)) {
                // animate keeps params[0] as an uncast Object and casts params[1] to JSONObject.
                bridgeObject.animate((Object)params[0], (JSONObject)params[1]);
                return ret;
            }
            if ("setTextSize".equals(callMethodName)) {
                // setTextSize also takes its size as a String, not a number.
                bridgeObject.setTextSize((String)params[0]);
                return ret;
            }
            if ("addEventListener".equals(callMethodName)) {
                // addEventListener takes a String and a JSCallback.
                bridgeObject.addEventListener((String)params[0], (JSCallback)params[1]);
                return ret;
            }
        }

        return ret;
    }
}
