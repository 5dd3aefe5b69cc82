/*
 * Connects script calls on a TabBar component to TabBar members by name. The base class resolves
 * the name once into either fieldInfo (for "__FIELD__" names) or methodInfo, and invoke checks
 * them in that order. The computedStyle field is read-only and returns the computed style. The
 * four method branches return null after forwarding.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.tab.TabBar;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class TabBarInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "TabBarInvoker";

    /**
     * The name passed here fixes the target member for the life of this invoker; an unregistered
     * TabBar leaves both info fields null.
     */
    public TabBarInvoker(String filedNameToInvoke) {
        super(TabBar.class, filedNameToInvoke);
    }

    @Override
    public Object invoke(Object instance, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof TabBar)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        // A get is inferred from the absence of a value: params null, empty, or with a null first
        // element.
        boolean isGet = false;
        TabBar tClass = (TabBar) instance;
        if (fieldInfo != null) {
            if (params == null || params.length <= 0 || params[0] == null) {
                isGet = true;
            }
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if (isGet) {
                    return tClass.getComputedStyle();
                }
                // Writes to computedStyle are ignored, so any non-null value results in null.
                return null;
            }
        }
        if(methodInfo != null){
            String methodName =  methodInfo.getName();

            if ("toTempFilePath".equals(methodName)) {

                // Expects a String then a JSCallback in that order; other types fail the cast with
                // ClassCastException.
                tClass.toTempFilePath((String)params[0],(JSCallback) params[1]);
                return null;
            }

            if ("animate".equals(methodName)) {

                // The first argument goes through uncast, while the second must be a JSONObject.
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
