/*
 * Dispatches a call on a BarcodeModulePlus by the name in the inherited methodInfo, casting each
 * positional entry of args to the parameter type; no branch yields a value, so invoke returns
 * null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.module.barcode.BarcodeModulePlus;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class BarcodeModulePlusInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "BarcodeModulePlusInvoker";

    public BarcodeModulePlusInvoker(String name) {
        super(BarcodeModulePlus.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,
            ClassCastException {
        // Null or mismatched targets are logged and return null, the same result a successful call
        // gives, so callers cannot tell them apart by return value.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof BarcodeModulePlus)) {
            StringBuilder sb = new StringBuilder();
            sb.append("unmatch instance");
            sb.append(instance.getClass());
            FastLogUtils.eF(TAG, sb.toString());
            return null;
        }
        BarcodeModulePlus inst = (BarcodeModulePlus) instance;
        if (this.methodInfo != null) {
            String methodName = this.methodInfo.getName();
            Object retObj = null;
            if ("scan".equals(methodName)) {
                inst.scan((JSCallback) args[0]);
            } else if ("scanCode".equals(methodName)) {
                // scanCode passes args[0] uncast as Object and needs the JSCallback second, so
                // args needs two entries here while scan needs only one; a non-callback second
                // entry throws ClassCastException.
                inst.scanCode(args[0], (JSCallback) args[1]);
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
