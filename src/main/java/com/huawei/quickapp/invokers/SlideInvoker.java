/*
 * Connects bridge calls to a Slide component: a computedStyle read through the inherited
 * fieldInfo, and six methods, among them open and close, through the inherited methodInfo. Checks
 * run in a fixed order, field first and then methods, and the first matching name ends the call.
 * Each method returns null; results arrive through any JSCallback argument.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Slide;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class SlideInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "SlideInvoker";

    public SlideInvoker(String name) {
        super(Slide.class, name);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(target instanceof Slide)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }
        Slide t = (Slide) target;

        if(fieldInfo != null){
            //判断是set还是get
            boolean isGetMethod = args == null || args.length <=0 || args[0] == null;
            String n = fieldInfo.getName();
            if ("__FIELD__computedStyle".equals(n)) {
                if(isGetMethod){
                    return t.getComputedStyle();
                } else {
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
            if ("close".equals(n)) {
                // close and open cast args[0] to Boolean, so the flag must arrive as a Boolean
                // object; a null array or empty args fails on the index before the cast is
                // reached.
                t.close((Boolean) args[0]);
                return null;
            }
            if ("animate".equals(n)) {
                t.animate(args[0], (JSONObject) args[1]);
                return null;
            }
            if ("open".equals(n)) {
                t.open((Boolean) args[0]);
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
