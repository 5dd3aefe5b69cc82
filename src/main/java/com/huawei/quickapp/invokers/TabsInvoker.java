/*
 * Turns script-side calls on a Tabs container into calls on the Tabs component, selected by member
 * name. The base constructor decides between a field lookup (names starting "__FIELD__") and a
 * method lookup, so invoke handles either the computedStyle read or one of four methods. Method
 * branches return null, and any result reaches the caller through a passed callback.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.tab.Tabs;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class TabsInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "TabsInvoker";

    /**
     * If Tabs has no registered metadata, both info fields remain null and every invoke returns
     * null.
     */
    public TabsInvoker(String filedNameToInvoke) {
        super(Tabs.class, filedNameToInvoke);
    }

    @Override
    public Object invoke(Object instance, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof Tabs)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        // Treats the call as a get whenever there is no first argument, or the first argument is
        // null.
        boolean isGet = false;
        Tabs tClass = (Tabs) instance;
        if (fieldInfo != null) {
            if (params == null || params.length <= 0 || params[0] == null) {
                isGet = true;
            }
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if (isGet) {
                    return tClass.getComputedStyle();
                }
                // Setting computedStyle is not supported, so a supplied value leads to null.
                return null;
            }
        }
        if(methodInfo != null){
            String methodName =  methodInfo.getName();

            if ("toTempFilePath".equals(methodName)) {

                tClass.toTempFilePath((String)params[0],(JSCallback) params[1]);
                return null;
            }

            if ("animate".equals(methodName)) {

                // Only the second argument is cast, and it must be a JSONObject; the first is
                // passed as is.
                tClass.animate(params[0],(JSONObject) params[1]);
                return null;
            }

            if ("getBoundingClientRect".equals(methodName)) {

                tClass.getBoundingClientRect((JSCallback) params[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {

                tClass.addEventListener((String)params[0],(JSCallback) params[1]);
                return null;
            }

        }
        return null;
    }



}
