/*
 * Serves field reads and method calls on a Label instance through one invoke. fieldInfo is
 * examined first, and only a read of __FIELD__computedStyle returns data. methodInfo then picks
 * one of four methods by name, and each of them returns null. Both fieldInfo and methodInfo are
 * inherited and are not set in this file.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.component.input.Label;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

public class LabelInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "LabelInvoker";
    public LabelInvoker(String componentName) {
        super(Label.class,componentName);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if(null == instance){
            FastLogUtils.eF(TAG,"instance is null" );
            return null;
        }

        if(!(instance instanceof Label)){
            FastLogUtils.eF(TAG,"unmatch instance" + instance.getClass() );
            return null;
        }

        Label moduleInstance = (Label)instance;

        if(null != fieldInfo){
            // no value passed means the field is being read
            boolean isGetter = (null == args) || (args.length <= 0) || (null == args[0]);
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                // A write, meaning args[0] is non-null, is dropped and returns null, so
                // computedStyle cannot be set here. For example, args = {} or {null} yields
                // getComputedStyle(), while args = {"x"} yields null.
                if(isGetter){
                    return moduleInstance.getComputedStyle();
                }
                return null;
            }
        }

        // Reached when fieldInfo is null or names another field; animate passes args[0] through
        // uncast.
        if(null != methodInfo){
            String methodName = methodInfo.getName();
            if ("toTempFilePath".equals(methodName)) {
                moduleInstance.toTempFilePath((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("animate".equals(methodName)) {
                moduleInstance.animate(args[0],(com.alibaba.fastjson.JSONObject)args[1]) ;
                return null ;
            }
            if ("getBoundingClientRect".equals(methodName)) {
                moduleInstance.getBoundingClientRect((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("addEventListener".equals(methodName)) {
                moduleInstance.addEventListener((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
            }
        }

        return null;
    }
}
