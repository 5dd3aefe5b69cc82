/*
 * Serves a Lottie component. A read of the field __FIELD__computedStyle returns
 * getComputedStyle(). Otherwise the name in methodInfo selects one of eight methods: the playback
 * calls play, resume, reset and pause, or toTempFilePath, animate, getBoundingClientRect and
 * addEventListener. Field handling runs first and returns on a matching name, and every method
 * branch answers null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.component.lottie.Lottie;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

public class LottieInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "LottieInvoker";
    public LottieInvoker(String componentName) {
        super(Lottie.class,componentName);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if(null == instance){
            FastLogUtils.eF(TAG,"instance is null" );
            return null;
        }

        if(!(instance instanceof Lottie)){
            FastLogUtils.eF(TAG,"unmatch instance" + instance.getClass() );
            return null;
        }

        Lottie moduleInstance = (Lottie)instance;

        if(null != fieldInfo){
            // no value passed means the field is being read
            boolean isGetter = (null == args) || (args.length <= 0) || (null == args[0]);
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                // Only a read returns the style; a non-null args[0] is treated as a write and
                // ignored with a null result.
                if(isGetter){
                    return moduleInstance.getComputedStyle();
                }
                return null;
            }
        }

        if(null != methodInfo){
            String methodName = methodInfo.getName();
            if ("play".equals(methodName)) {
                // play needs a fastjson JSONObject in args[0]. resume, reset and pause below take
                // no args, so they tolerate an empty or null array.
                moduleInstance.play((com.alibaba.fastjson.JSONObject)args[0]) ;
                return null ;
            }
            if ("resume".equals(methodName)) {
                moduleInstance.resume() ;
                return null ;
            }
            if ("getBoundingClientRect".equals(methodName)) {
                moduleInstance.getBoundingClientRect((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("reset".equals(methodName)) {
                moduleInstance.reset() ;
                return null ;
            }
            if ("toTempFilePath".equals(methodName)) {
                moduleInstance.toTempFilePath((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("animate".equals(methodName)) {
                moduleInstance.animate(args[0],(com.alibaba.fastjson.JSONObject)args[1]) ;
                return null ;
            }
            if ("pause".equals(methodName)) {
                moduleInstance.pause() ;
                return null ;
            }
            if ("addEventListener".equals(methodName)) {
                // No return of its own; like an unmatched name, it ends at the final return null.
                moduleInstance.addEventListener((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
            }
        }

        return null;
    }
}
