/*
 * Adapts bridge calls to a ShortcutModule, handling one readable and writable property,
 * systemPromptEnabled, and seven methods. When the inherited fieldInfo names that property, the
 * presence of a first argument decides between getter and setter. Otherwise the inherited
 * methodInfo name selects a method, which receives args cast to its parameter types. Only the
 * property read returns a value.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.ShortcutModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ShortcutModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "ShortcutModuleInvoker";

    public ShortcutModuleInvoker(String name) {
        super(ShortcutModule.class, name);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(target instanceof ShortcutModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }
        ShortcutModule t = (ShortcutModule) target;

        if(fieldInfo != null){
            //判断是set还是get
            boolean isGetMethod = args == null || args.length <=0 || args[0] == null;
            String n = fieldInfo.getName();
            if ("__FIELD__systemPromptEnabled".equals(n)) {
                if(isGetMethod){
                    return t.getSystemPromptEnabled();
                } else {
                    // The value must be a Boolean object; any other type, such as the String
                    // "true", throws ClassCastException.
                    t.setSystemPromptEnabled((Boolean) args[0]);
                    return null;
                }
            }
        }
        if (methodInfo != null) {
            String n = methodInfo.getName();
            if ("install".equals(n)) {
                t.install((String) args[0], (JSCallback) args[1]);
                return null;
            }
            if ("removeAllEventListeners".equals(n)) {
                t.removeAllEventListeners((String) args[0]);
                return null;
            }
            if ("hasWidget".equals(n)) {
                t.hasWidget((String) args[0], (JSCallback) args[1]);
                return null;
            }
            if ("addWidget".equals(n)) {
                t.addWidget((String) args[0], (JSCallback) args[1]);
                return null;
            }
            if ("hasInstalled".equals(n)) {
                t.hasInstalled((String) args[0], (JSCallback) args[1]);
                return null;
            }
            // onInstalled takes only a JSCallback in args[0], unlike the two-argument queries
            // above it.
            if ("onInstalled".equals(n)) {
                t.onInstalled((JSCallback) args[0]);
                return null;
            }
            if ("addEventListener".equals(n)) {
                t.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
                return null;
            }
        }
        return null;
    }

}
