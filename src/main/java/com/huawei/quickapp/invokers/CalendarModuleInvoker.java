/*
 * Forwards a call named by the inherited methodInfo onto a CalendarModule, unpacking the args
 * array by position; every path returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.calendar.CalendarModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class CalendarModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "CalendarModuleInvoker";

    public CalendarModuleInvoker(String name) {
        super(CalendarModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,
            ClassCastException {
        // A null or wrongly typed instance is only logged, and its null result matches that of a
        // completed call.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof CalendarModule)) {
            StringBuilder sb = new StringBuilder();
            sb.append("unmatch instance");
            sb.append(instance.getClass());
            FastLogUtils.eF(TAG, sb.toString());
            return null;
        }
        CalendarModule inst = (CalendarModule) instance;
        if (this.methodInfo != null) {
            String methodName = this.methodInfo.getName();
            Object retObj = null;
            // insert takes its first argument uncast in args[0] and the JSCallback in args[1].
            // Names that match no branch call nothing, a shorter args array throws on access, and
            // a non-callback second entry throws ClassCastException.
            if ("insert".equals(methodName)) {
                inst.insert(args[0], (JSCallback) args[1]);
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
