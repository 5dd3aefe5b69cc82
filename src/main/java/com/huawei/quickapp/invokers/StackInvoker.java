/*
 * Routes bridge calls to a Stack component, covering a computedStyle read and six methods,
 * including requestFullscreen and exitFullscreen. The inherited fieldInfo is examined before the
 * inherited methodInfo, and whichever name matches first decides the call. Method results return
 * through JSCallback arguments, since every method branch returns null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Stack;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class StackInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "StackInvoker";

    public StackInvoker(String name) {
        super(Stack.class, name);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(target instanceof Stack)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }
        Stack t = (Stack) target;

        if(fieldInfo != null){
            //判断是set还是get
            boolean isGetMethod = args == null || args.length <=0 || args[0] == null;
            String n = fieldInfo.getName();
            if ("__FIELD__computedStyle".equals(n)) {
                if(isGetMethod){
                    return t.getComputedStyle();
                } else {
                    // A supplied value is ignored, so computedStyle acts as read-only on this
                    // component.
                    return null;
                }
            }
        }
        if (methodInfo != null) {
            String n = methodInfo.getName();
            if ("toTempFilePath".equals(n)) {
                t.toTempFilePath((String) args[0], (JSCallback) args[1]);
                return null;
            }
            // requestFullscreen takes a single String in args[0]; exitFullscreen takes none and
            // never reads args, so it works even with a null array.
            if ("requestFullscreen".equals(n)) {
                t.requestFullscreen((String) args[0]);
                return null;
            }
            if ("exitFullscreen".equals(n)) {
                t.exitFullscreen();
                return null;
            }
            // animate accepts any value in args[0] and a JSONObject or null in args[1].
            if ("animate".equals(n)) {
                t.animate(args[0], (JSONObject) args[1]);
                return null;
            }
            if ("getBoundingClientRect".equals(n)) {
                t.getBoundingClientRect((JSCallback) args[0]);
                return null;
            }
			if ("addEventListener".equals(n)) {
                t.addEventListener((String) args[0], (JSCallback) args[1]);
                return null;
            }
        }
        return null;
    }

}
