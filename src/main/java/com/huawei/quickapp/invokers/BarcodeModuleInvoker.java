/*
 * Dispatches a call on a BarcodeModule chosen by the name in the inherited methodInfo, unpacking
 * the untyped args array by position into typed parameters. Every path returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.BarcodeModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class BarcodeModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "BarcodeModuleInvoker";

    public BarcodeModuleInvoker(String name) {
        super(BarcodeModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,
            ClassCastException {
        // A null target or one of another class is logged and answered with null rather than an
        // exception, the same result a completed call gives.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof BarcodeModule)) {
            StringBuilder sb = new StringBuilder();
            sb.append("unmatch instance");
            sb.append(instance.getClass());
            FastLogUtils.eF(TAG, sb.toString());
            return null;
        }
        BarcodeModule inst = (BarcodeModule) instance;
        if (this.methodInfo != null) {
            String methodName = this.methodInfo.getName();
            Object retObj = null;
            // A name matching no branch calls nothing. args must hold as many entries as the
            // target takes, three for addEventListener, or the array access throws; an element of
            // the wrong type raises the declared ClassCastException.
            if ("scan".equals(methodName)) {
                inst.scan((JSCallback) args[0]);
            } else if ("removeAllEventListeners".equals(methodName)) {
                inst.removeAllEventListeners((String) args[0]);
            } else if ("addEventListener".equals(methodName)) {
                inst.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
            return retObj;
        }
        return null;
    }
}
