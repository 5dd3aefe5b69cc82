/*
 * Adapts an ApplicationModule to the bridge: the target is checked for null and type, then the
 * name in the inherited methodInfo selects a module call. Every branch returns null, so the caller
 * gets no result value from this module through invoke.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.ApplicationModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Dispatches bridge calls by method name to an {@link ApplicationModule} instance.
 */
public class ApplicationModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "ApplicationModuleInvoker";

    public ApplicationModuleInvoker(String name) {
        super(ApplicationModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        } else if (!(instance instanceof ApplicationModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        ApplicationModule impl = (ApplicationModule)instance;
        if (methodInfo != null) {

            String methodName = methodInfo.getName();
            if ("exit".equals(methodName)) {
                // exit and moveToBackground ignore args entirely, so they work with a null or
                // empty array.
                impl.exit();
                return null;
            }

            if ("moveToBackground".equals(methodName)) {
                impl.moveToBackground();
                return null;
            }

            if ("removeAllEventListeners".equals(methodName)) {
                // Only the first slot is read and must be a String; extra elements are ignored.
                impl.removeAllEventListeners((String)args[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {
                impl.addEventListener((String)args[0], (String)args[1], (Map<String, JSCallback>)args[2]);
                return null;
            }

        }

        // Shared exit for unknown names and missing metadata; callers cannot tell it apart from a
        // completed void call.
        return null;
    }

}
