/*
 * Dispatches one call on an ImageModule by comparing the name in the inherited methodInfo against
 * each supported method and casting the positional args to that method's parameter types. The
 * constructor passes ImageModule.class and the component name up to TypeModuleBaseInvoker.
 * methodInfo is not assigned in this file, so it has to be set before invoke is useful. No branch
 * returns a module result: each returns null, and any outcome reaches the caller through the
 * JSCallback argument where one is passed.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.image.ImageModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

public class ImageModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "ImageModuleInvoker";
    public ImageModuleInvoker(String componentName) {
        super(ImageModule.class,componentName);
    }

    /**
     * A null instance, or an instance of another class, is logged and answered with null before
     * any argument is touched, so a wrong target never reaches a cast.
     */
    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if(null == instance){
            FastLogUtils.eF(TAG,"instance is null" );
            return null;
        }

        if(!(instance instanceof ImageModule)){
            FastLogUtils.eF(TAG,"unmatch instance" + instance.getClass() );
            return null;
        }

        ImageModule moduleInstance = (ImageModule)instance;
        // A null methodInfo or an unlisted name falls through to the final null without a log.
        // Each branch assumes args is long enough and correctly typed: getImageInfo with args =
        // {"a"} throws ArrayIndexOutOfBoundsException, and a non-String args[0] throws
        // ClassCastException.
        if(null != methodInfo){
            String methodName = methodInfo.getName();
            if ("applyOperations".equals(methodName)) {
                moduleInstance.applyOperations((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("getImageInfo".equals(methodName)) {
                moduleInstance.getImageInfo((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("getExifAttributes".equals(methodName)) {
                moduleInstance.getExifAttributes((com.alibaba.fastjson.JSONObject)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                moduleInstance.removeAllEventListeners((java.lang.String)args[0]) ;
                return null ;
            }
            if ("compressImage".equals(methodName)) {
                moduleInstance.compressImage((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("setExifAttributes".equals(methodName)) {
                moduleInstance.setExifAttributes((com.alibaba.fastjson.JSONObject)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("editImage".equals(methodName)) {
                moduleInstance.editImage((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("getImage".equals(methodName)) {
                moduleInstance.getImage((com.alibaba.fastjson.JSONObject)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("pickColor".equals(methodName)) {
                moduleInstance.pickColor((java.lang.String)args[0],(com.huawei.quickapp.framework.bridge.JSCallback)args[1]) ;
                return null ;
            }
            if ("addEventListener".equals(methodName)) {
                moduleInstance.addEventListener((java.lang.String)args[0],(java.lang.String)args[1],(java.util.Map)args[2]) ;
            }
        }

        return null;
    }
}
