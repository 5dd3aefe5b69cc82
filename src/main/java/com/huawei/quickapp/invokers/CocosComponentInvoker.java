/*
 * Dispatches field reads and method calls onto a CocosComponent. Only the computedStyle field is
 * readable; a write to it returns null with no effect. The matched methods are the common
 * component operations. Each forwards cast arguments and returns null, as does an unmatched name.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.CocosComponent;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.lang.reflect.InvocationTargetException;

public class CocosComponentInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "CocosComponentInvoker";

    public CocosComponentInvoker(String beanName) {
        super(CocosComponent.class, beanName);
    }

    @Override
    public Object invoke(Object object, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof CocosComponent)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        // The instance is held as QAComponent, so every call below compiles against QAComponent's
        // methods and reaches CocosComponent behaviour only through overriding.
        QAComponent comp = (CocosComponent) object;
        if (fieldInfo != null) {
            // A read means params is null, empty or null at index 0. For example, params = {"x"}
            // is a write and returns null.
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
                // params[0] goes to animate uncast, while params[1] must be a JSONObject.
                comp.animate(params[0], (JSONObject) params[1]);
                return null;
            }
            if ("getBoundingClientRect".equals(name)) {
                comp.getBoundingClientRect((JSCallback) params[0]);
                return null;
            }
            if ("addEventListener".equals(name)) {
                // Component listeners take an event name and a JSCallback, not the String, String,
                // Map form used by modules.
                comp.addEventListener((String) params[0], (JSCallback) params[1]);
                return null;
            }
        }
        return null;
    }

}
