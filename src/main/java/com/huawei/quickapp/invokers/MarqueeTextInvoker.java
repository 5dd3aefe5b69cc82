/*
 * Routes field reads and method calls to a MarqueeText component. When fieldInfo names
 * __FIELD__computedStyle, a read returns getComputedStyle() and a write returns null. Otherwise
 * the name in methodInfo selects start, stop, toTempFilePath, animate, getBoundingClientRect or
 * addEventListener, and each answers null. A null or wrongly typed instance is logged and rejected
 * first.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.component.MarqueeText;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

public class MarqueeTextInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "MarqueeTextInvoker";
    public MarqueeTextInvoker(String componentName) {
        super(MarqueeText.class,componentName);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if(null == instance){
            FastLogUtils.eF(TAG,"instance is null" );
            return null;
        }

        if(!(instance instanceof MarqueeText)){
            FastLogUtils.eF(TAG,"unmatch instance" + instance.getClass() );
            return null;
        }

        MarqueeText moduleInstance = (MarqueeText)instance;

        // Fields are checked before methods, so a matching field name returns without consulting
        // methodInfo, even if methodInfo is also set.
        if(null != fieldInfo){
            // no value passed means the field is being read
            boolean isGetter = (null == args) || (args.length <= 0) || (null == args[0]);
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if(isGetter){
                    return moduleInstance.getComputedStyle();
                }
                return null;
            }
        }

        if(null != methodInfo){
            String methodName = methodInfo.getName();
            if ("start".equals(methodName)) {
                // start and stop take no args, so the call succeeds even when args is empty or
                // null.
                moduleInstance.start() ;
                return null ;
            }
            if ("toTempFilePath".equals(methodName)) {
                moduleInstance.toTempFilePath((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("stop".equals(methodName)) {
                moduleInstance.stop() ;
                return null ;
            }
            if ("animate".equals(methodName)) {
                // animate hands args[0] over uncast and needs a JSONObject in args[1].
                moduleInstance.animate(args[0],(com.alibaba.fastjson.JSONObject)args[1]) ;
                return null ;
            }
            if ("getBoundingClientRect".equals(methodName)) {
                moduleInstance.getBoundingClientRect((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("addEventListener".equals(methodName)) {
                // Falls through to the final return null, like any name not listed.
                moduleInstance.addEventListener((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
            }
        }

        return null;
    }
}
