/*
 * Maps a script-side call on a Switch input to a Switch member by the name resolved in the base
 * constructor. A "__FIELD__" name fills fieldInfo and any other name fills methodInfo, so only one
 * branch family applies to a given invoker. Reading computedStyle returns its value. Every method
 * branch casts the positional params, calls Switch and returns null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.input.Switch;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class SwitchInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "SwitchInvoker";

    /**
     * The field or method lookup happens once, here, through the base class; when Switch is not
     * registered in the metadata map, neither is resolved.
     */
    public SwitchInvoker(String filedNameToInvoke) {
        super(Switch.class, filedNameToInvoke);
    }

    @Override
    public Object invoke(Object instance, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof Switch)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        // isGet becomes true for null params, a zero-length array or a null first entry, which is
        // how a get is told from a set.
        boolean isGet = false;
        Switch tClass = (Switch) instance;
        if (fieldInfo != null) {
            if (params == null || params.length <= 0 || params[0] == null) {
                isGet = true;
            }
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if (isGet) {
                    return tClass.getComputedStyle();
                }
                // A value passed for computedStyle is not applied; the call just yields null.
                return null;
            }
        }
        if(methodInfo != null){
            String methodName =  methodInfo.getName();

            if ("getSelectionRange".equals(methodName)) {

                // Only params[0] is read, and it must be a JSCallback; the range reaches the
                // caller through that callback, not through the return value.
                tClass.getSelectionRange((JSCallback) params[0]);
                return null;
            }

            if ("select".equals(methodName)) {

                // select reads no arguments, so this branch works even when params is empty.
                tClass.select();
                return null;
            }

            if ("getBoundingClientRect".equals(methodName)) {

                tClass.getBoundingClientRect((JSCallback) params[0]);
                return null;
            }

            if ("focus".equals(methodName)) {

                // The focus argument is forwarded uncast, so any value type passes the invoker and
                // Switch interprets it.
                tClass.focus(params[0]);
                return null;
            }

            if ("toTempFilePath".equals(methodName)) {

                tClass.toTempFilePath((String)params[0],(JSCallback) params[1]);
                return null;
            }

            if ("animate".equals(methodName)) {

                tClass.animate(params[0],(JSONObject) params[1]);
                return null;
            }

            if ("setSelectionRange".equals(methodName)) {

                // Unlike getSelectionRange, this takes a single String rather than a callback.
                tClass.setSelectionRange((String)params[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {

                tClass.addEventListener((String)params[0],(JSCallback) params[1]);
                return null;
            }

        }
        // Unmatched method names end here, as does a resolved field other than computedStyle,
        // because methodInfo is then null.
        return null;
    }



}
