/*
 * Forwards a bridge call to a QAMetaModule by matching the bound method's name and casting the
 * argument array to that method's parameters. A null or mismatched target is logged and returns
 * null, and each method here is called for its effect, so invoke always returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.ui.module.QAMetaModule;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class QAMetaModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "QAMetaModuleInvoker";

    public QAMetaModuleInvoker(String name) {
        super(QAMetaModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof QAMetaModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        QAMetaModule metaModule = (QAMetaModule) instance;
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("setViewport".equals(methodName)) {
                // The viewport setting arrives as one string in args[0]; a non-String element
                // throws ClassCastException.
                metaModule.setViewport((String)args[0]);
                return null;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                metaModule.removeAllEventListeners((String)args[0]);
                return null;
            }
            if ("addEventListener".equals(methodName)) {
                // Needs three elements in order: two strings and a Map.
                metaModule.addEventListener((String)args[0],(String)args[1],(Map) args[2]);
                return null;
            }
        }
        return null;
    }
}
