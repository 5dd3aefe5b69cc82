/*
 * Maps bridge calls onto a Slider component. invoke first rejects a null or non-Slider target. It
 * then serves a computedStyle read when the inherited fieldInfo names it, and otherwise matches
 * the inherited methodInfo name against four component methods, forwarding args with casts. Writes
 * to computedStyle and unknown names both return null without touching the slider.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Slider;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class SliderInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "SliderInvoker";

    public SliderInvoker(String name) {
        super(Slider.class, name);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(target instanceof Slider)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }
        Slider t = (Slider) target;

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
            // toTempFilePath needs two args, a String and then a JSCallback; with fewer, indexing
            // args throws.
            if ("toTempFilePath".equals(n)) {
                t.toTempFilePath((String) args[0], (JSCallback) args[1]);
                return null;
            }
            // animate passes args[0] uncast and requires args[1], if non-null, to be a JSONObject.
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
