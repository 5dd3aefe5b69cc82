/*
 * Routes field reads and method calls to a ListItem. A read of __FIELD__computedStyle returns the
 * component's computed style. toTempFilePath, animate, getBoundingClientRect and addEventListener
 * are forwarded by name with their args cast, and each answers null. A null or foreign instance is
 * logged and yields null before either fieldInfo or methodInfo is examined.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.component.list.ListItem;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

public class ListItemInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "ListItemInvoker";
    public ListItemInvoker(String componentName) {
        super(ListItem.class,componentName);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if(null == instance){
            FastLogUtils.eF(TAG,"instance is null" );
            return null;
        }

        if(!(instance instanceof ListItem)){
            FastLogUtils.eF(TAG,"unmatch instance" + instance.getClass() );
            return null;
        }

        ListItem moduleInstance = (ListItem)instance;

        if(null != fieldInfo){
            // no value passed means the field is being read
            boolean isGetter = (null == args) || (args.length <= 0) || (null == args[0]);
            // A matching field name returns here in both cases, so a field access never also runs
            // a method branch; a write with non-null args[0] is discarded.
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if(isGetter){
                    return moduleInstance.getComputedStyle();
                }
                return null;
            }
        }

        // When fieldInfo is null or names another field, dispatch continues with methodInfo.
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
            // There is no return here; control reaches the final null.
            if ("addEventListener".equals(methodName)) {
                moduleInstance.addEventListener((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
            }
        }

        return null;
    }
}
