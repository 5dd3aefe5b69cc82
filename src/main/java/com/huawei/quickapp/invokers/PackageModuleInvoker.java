/*
 * Dispatches a bridge call on a PackageModule instance to the method named by the inherited
 * methodInfo. A null or foreign instance is logged and yields null. The four package queries each
 * take a string in args[0] and a JSCallback in args[1], and every path returns null, leaving
 * results to the callback.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.packages.PackageModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * invoke module
 */
public class PackageModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "PackageModuleInvoker";

    /**
     * name is the member to dispatch on, passed with the PackageModule class to the base
     * constructor.
     */
    public PackageModuleInvoker(String name) {
        super(PackageModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof PackageModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        PackageModule packageModule = (PackageModule) instance;

        MethodInfo methodInfo = this.methodInfo;
        if (methodInfo != null) {
            // An alias from the method metadata replaces the declared name here, and an unmatched
            // name returns null without logging.
            String name = methodInfo.getName();
            if ("getSignatureDigests".equals(name)) {
                packageModule.getSignatureDigests((String) args[0], (JSCallback) args[1]);
                return null;
            }
            if ("getInfo".equals(name)) {
                packageModule.getInfo((String) args[0], (JSCallback) args[1]);
                return null;
            }
            if ("install".equals(name)) {
                packageModule.install((String) args[0], (JSCallback) args[1]);
                return null;
            }
            if ("hasInstalled".equals(name)) {
                packageModule.hasInstalled((String) args[0], (JSCallback) args[1]);
                return null;
            }
            // Needs only the event name string in args[0].
            if ("removeAllEventListeners".equals(name)) {
                packageModule.removeAllEventListeners((String) args[0]);
                return null;
            }
            // Needs three entries: the event name, a second string and a Map. The result is the
            // shared null.
            if ("addEventListener".equals(name)) {
                packageModule.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }

        return null;
    }

}
