/*
 * Routes a bridge call onto a Popup component: the name of the bound field or method is compared
 * with fixed strings, and the raw argument array is cast to the component's parameter types.
 * invoke first turns away a null target or one that is not a Popup, logging it and returning null.
 * It then serves the computedStyle field read and finally the component methods. Every path
 * returns null except that field read.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Popup;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class PopupInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "PopupInvoker";

    /**
     * Passes Popup.class and the member name to the base class; the fieldInfo and methodInfo that
     * invoke checks are not declared here and come from it.
     */
    public PopupInvoker(String name) {
        super(Popup.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        // Logged under TAG and answered with null rather than an exception, so the caller gets no
        // result and no error.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof Popup)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        Popup popup = (Popup) instance;
        if (fieldInfo != null) {
            // The arguments count as empty for a null array, a zero-length array or a null first
            // element; a non-null first argument makes the computedStyle read return null instead
            // of the style.
            boolean isArgsEmpty = args == null || args.length <= 0 || args[0] == null;
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                return isArgsEmpty ? popup.getComputedStyle() : null;
            }
        }
        // If fieldInfo is set but names another field, control falls through to here and, with no
        // method bound, ends in the final null.
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("toTempFilePath".equals(methodName)) {
                popup.toTempFilePath((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("animate".equals(methodName)) {
                // The first argument is passed uncast as Object, while the second must be a
                // fastjson JSONObject or the cast throws ClassCastException.
                popup.animate(args[0],(JSONObject) args[1]);
                return null;
            }
            if ("getBoundingClientRect".equals(methodName)) {
                popup.getBoundingClientRect((JSCallback) args[0]);
                return null;
            }
            if ("addEventListener".equals(methodName)) {
                popup.addEventListener((String)args[0],(JSCallback) args[1]);
                return null;
            }
        }
        return null;
    }
}
