/*
 * Routes a script-side field access or method call onto a Canvas instance: the inherited fieldInfo
 * or methodInfo supplies a member name, and invoke matches it against fixed strings and forwards
 * the arguments cast by position. Reads of width, height and computedStyle return the Canvas
 * value. All other paths return null, including writes, method calls and names that match nothing.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Canvas;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class CanvasInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "CanvasInvoker";
    public CanvasInvoker(String beanName) {
        super(Canvas.class, beanName);
    }

    @Override
    public Object invoke(Object object, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null instance or one of another class is logged and returns null instead of throwing,
        // so the caller sees the same result as for a void call.
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof Canvas)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        Canvas canvas = (Canvas) object;
        if (fieldInfo != null) {
            // A call is a read when params is null, empty or has null at index 0. For example,
            // params = {} returns the width, while params = {5} is a write and returns null
            // without touching the Canvas.
            boolean isGet = params == null || params.length <= 0 || params[0] == null;
            String fieldName = fieldInfo.getName();
            if ("__FIELD__width".equals(fieldName)) {
                return (isGet) ? canvas.getWidth() : null;
            }
            if ("__FIELD__computedStyle".equals(fieldName)) {
                return (isGet) ? canvas.getComputedStyle() : null;
            }
            if ("__FIELD__height".equals(fieldName)) {
                return (isGet) ? canvas.getHeight() : null;
            }
        }
        // A matching field name has already returned by this point. A field name outside the three
        // falls through, and the method chain runs only if methodInfo is also set.
        if(methodInfo != null) {
            String name = methodInfo.getName();
            if ("toTempFilePath".equals(name)) {
                // Arguments are cast by position. toTempFilePath needs a String in params[0] and a
                // JSCallback in params[1]; another type throws ClassCastException, and a shorter
                // array throws ArrayIndexOutOfBoundsException.
                canvas.toTempFilePath((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getContext".equals(name)) {
                canvas.getContext((String) params[0]);
                return null;
            }
            if ("animate".equals(name)) {
                // params[0] reaches animate uncast, while params[1] must be a JSONObject.
                canvas.animate(params[0], (JSONObject) params[1]);
                return null;
            }
            if ("getBoundingClientRect".equals(name)) {
                canvas.getBoundingClientRect((JSCallback) params[0]);
                return null;
            }
            if ("addEventListener".equals(name)) {
                canvas.addEventListener((String) params[0], (JSCallback) params[1]);
                return null;
            }
        }
        return null;
    }

}
