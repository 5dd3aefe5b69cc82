/*
 * Dispatches field reads and component methods onto a CustomMarker, using the same pattern as the
 * other component invokers. A read of computedStyle returns the marker's value. A write to it, any
 * method call and any unmatched name return null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.map.CustomMarker;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class CustomMarkerInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "CustomMarkerInvoker";

    public CustomMarkerInvoker(String beanName) {
        super(CustomMarker.class, beanName);
    }

    @Override
    public Object invoke(Object object, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof CustomMarker)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        // The instance stays typed as CustomMarker rather than a supertype, so calls resolve
        // against the methods visible on CustomMarker.
        CustomMarker comp = (CustomMarker) object;
        if (fieldInfo != null) {
            // params = null, {} or {null} count as a read; any non-null first entry makes it a
            // write that returns null.
            boolean isGet = params == null || params.length <= 0 || params[0] == null;
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                return (isGet) ? comp.getComputedStyle() : null;
            }
        }
        if(methodInfo != null) {
            String name = methodInfo.getName();
            if ("toTempFilePath".equals(name)) {
                comp.toTempFilePath((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("animate".equals(name)) {
                // animate receives params[0] uncast; params[1] must be a JSONObject.
                comp.animate(params[0], (JSONObject) params[1]);
                return null;
            }
            if ("getBoundingClientRect".equals(name)) {
                comp.getBoundingClientRect((JSCallback) params[0]);
                // getBoundingClientRect reads only params[0], which must be a JSCallback.
                return null;
            }
            if ("addEventListener".equals(name)) {
                comp.addEventListener((String) params[0], (JSCallback) params[1]);
                return null;
            }
        }
        return null;
    }

}
