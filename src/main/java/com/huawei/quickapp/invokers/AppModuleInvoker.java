/*
 * Forwards bridge calls to an AppModule after rejecting a null or foreign target with a log line
 * and null. The inherited methodInfo name picks the branch; getUpdateManager and getInfo pass the
 * module's return value back, while the remaining branches return null, as does an unrecognised
 * name.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.AppModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Dispatches bridge calls by method name to an {@link AppModule} instance.
 */
public class AppModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "AppModuleInvoker";

    public AppModuleInvoker(String name) {
        super(AppModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        } else if (!(instance instanceof AppModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        AppModule impl = (AppModule)instance;
        if (methodInfo != null) {

            String methodName = methodInfo.getName();
            if ("getPackageInfo".equals(methodName)) {
                // The first argument is forwarded uncast as a plain Object, so any type reaches
                // getPackageInfo; only the second slot is checked, by the JSCallback cast.
                impl.getPackageInfo(args[0], (JSCallback)args[1]);
                return null;
            }

            if ("getUpdateManager".equals(methodName)) {
                return impl.getUpdateManager();
            }

            if ("getInfo".equals(methodName)) {
                return impl.getInfo();
            }

            if ("createQuickAppQRCode".equals(methodName)) {
                // Needs a String then a JSCallback; missing slots throw
                // ArrayIndexOutOfBoundsException before the module is called.
                impl.createQuickAppQRCode((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("removeAllEventListeners".equals(methodName)) {
                impl.removeAllEventListeners((String)args[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {
                impl.addEventListener((String)args[0], (String)args[1], (Map<String, JSCallback>)args[2]);
                return null;
            }

        }

        return null;
    }

}
