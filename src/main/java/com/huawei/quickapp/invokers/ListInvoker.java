/*
 * Handles field reads and method calls on a List component. fieldInfo is tested before methodInfo,
 * and only a read of __FIELD__computedStyle returns a value. Each of the six method branches
 * returns null after forwarding its cast args. fieldInfo and methodInfo come from
 * TypeModuleBaseInvoker and are not set in this file.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.component.list.List;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

public class ListInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "ListInvoker";
    public ListInvoker(String componentName) {
        super(List.class,componentName);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if(null == instance){
            FastLogUtils.eF(TAG,"instance is null" );
            return null;
        }

        if(!(instance instanceof List)){
            FastLogUtils.eF(TAG,"unmatch instance" + instance.getClass() );
            return null;
        }

        List moduleInstance = (List)instance;

        if(null != fieldInfo){
            // no value passed means the field is being read
            boolean isGetter = (null == args) || (args.length <= 0) || (null == args[0]);
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                // Only the read path returns data; with args[0] non-null the value is ignored and
                // null comes back, so args = {"red"} leaves the style untouched.
                if(isGetter){
                    return moduleInstance.getComputedStyle();
                }
                return null;
            }
        }

        if(null != methodInfo){
            String methodName = methodInfo.getName();
            if ("toTempFilePath".equals(methodName)) {
                moduleInstance.toTempFilePath((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            // scrollBy and scrollTo take a single String in args[0]; extra entries in args are
            // ignored.
            if ("scrollBy".equals(methodName)) {
                moduleInstance.scrollBy((java.lang.String)args[0]) ;
                return null ;
            }
            if ("animate".equals(methodName)) {
                moduleInstance.animate(args[0],(com.alibaba.fastjson.JSONObject)args[1]) ;
                return null ;
            }
            if ("scrollTo".equals(methodName)) {
                moduleInstance.scrollTo((java.lang.String)args[0]) ;
                return null ;
            }
            if ("getBoundingClientRect".equals(methodName)) {
                moduleInstance.getBoundingClientRect((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            // This last branch carries no return and relies on the trailing return null; an
            // unmatched name also ends there without logging.
            if ("addEventListener".equals(methodName)) {
                moduleInstance.addEventListener((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
            }
        }

        return null;
    }
}
