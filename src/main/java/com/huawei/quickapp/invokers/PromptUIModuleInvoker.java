/*
 * Forwards a bridge call to a PromptUIModule by matching the bound method's name against fixed
 * strings and casting the argument array to that method's parameters. A null target or one of
 * another type is logged and yields null. The module's methods are all called for their effect, so
 * every path returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.prompt.PromptUIModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class PromptUIModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "PromptUIModuleInvoker";

    public PromptUIModuleInvoker(String name) {
        super(PromptUIModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof PromptUIModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        PromptUIModule promptUIModule = (PromptUIModule) instance;
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("hideLoading".equals(methodName)) {
                promptUIModule.hideLoading((JSCallback) args[0]);
                return null;
            }
            if ("showContextMenu".equals(methodName)) {
                promptUIModule.showContextMenu((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("showToast".equals(methodName)) {
                // showToast takes only the message string and no callback, so one argument is
                // enough here.
                promptUIModule.showToast((String)args[0]);
                return null;
            }
            if ("showDialog".equals(methodName)) {
                promptUIModule.showDialog((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("showLoading".equals(methodName)) {
                promptUIModule.showLoading((String)args[0],(JSCallback) args[1]);
                return null;
            }
        }
        // Reached when methodInfo is null or names a method not listed above; nothing is called.
        return null;
    }
}
