/*
 * Routes a script-side call on a Swiper component to the matching Swiper member, chosen by the
 * name given at construction. The base constructor looks that name up in the registered metadata.
 * Names starting with "__FIELD__" set fieldInfo and all other names set methodInfo, so at most one
 * of the two blocks in invoke can act. The computedStyle field can only be read, and each method
 * branch forwards its cast arguments and returns null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Swiper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class SwiperInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "SwiperInvoker";

    /**
     * If Swiper has no ModuleInfo registered, the base constructor returns early with fieldInfo
     * and methodInfo both null, and invoke then returns null for every call.
     */
    public SwiperInvoker(String filedNameToInvoke) {
        super(Swiper.class, filedNameToInvoke);
    }

    @Override
    public Object invoke(Object instance, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof Swiper)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        // A call counts as a read when no first argument is supplied: null params, an empty array,
        // or params[0] == null all set isGet.
        boolean isGet = false;
        Swiper tClass = (Swiper) instance;
        if (fieldInfo != null) {
            if (params == null || params.length <= 0 || params[0] == null) {
                isGet = true;
            }
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if (isGet) {
                    return tClass.getComputedStyle();
                }
                // computedStyle is read-only here, so a call that carries a value is dropped and
                // returns null.
                return null;
            }
        }
        if(methodInfo != null){
            String methodName =  methodInfo.getName();

            if ("toTempFilePath".equals(methodName)) {

                // params must hold a String followed by a JSCallback; a wrong type throws
                // ClassCastException from the cast before Swiper is reached.
                tClass.toTempFilePath((String)params[0],(JSCallback) params[1]);
                return null;
            }

            if ("swipeTo".equals(methodName)) {

                // The target is passed through uncast, so Swiper itself decides which value types
                // it accepts.
                tClass.swipeTo(params[0]);
                return null;
            }

            if ("animate".equals(methodName)) {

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
