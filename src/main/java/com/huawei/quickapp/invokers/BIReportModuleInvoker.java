/*
 * Passes bridge calls through to a BIReportModule once the target has been checked for null and
 * type. The method name from the inherited methodInfo chooses among the reporting calls and the
 * listener calls, and each branch casts the Object array by position before calling the module.
 * Every branch, like the fallback, returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.bireport.BIReportModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Dispatches bridge calls by method name to a {@link BIReportModule} instance.
 */
public class BIReportModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "BIReportModuleInvoker";

    public BIReportModuleInvoker(String name) {
        super(BIReportModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        } else if (!(instance instanceof BIReportModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        BIReportModule impl = (BIReportModule)instance;
        if (methodInfo != null) {

            String methodName = methodInfo.getName();
            if ("reportBI".equals(methodName)) {
                // The four reporting branches share one signature, a String in args[0] and a
                // JSCallback in args[1]; a missing slot throws ArrayIndexOutOfBoundsException and
                // a wrong type throws ClassCastException.
                impl.reportBI((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("onReport".equals(methodName)) {
                impl.onReport((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("operReport".equals(methodName)) {
                impl.operReport((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("onEvent".equals(methodName)) {
                impl.onEvent((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("removeAllEventListeners".equals(methodName)) {
                impl.removeAllEventListeners((String)args[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {
                // Three slots are required; the Map cast checks only the Map type, not its String
                // keys or JSCallback values.
                impl.addEventListener((String)args[0], (String)args[1], (Map<String, JSCallback>)args[2]);
                return null;
            }

        }

        return null;
    }

}
