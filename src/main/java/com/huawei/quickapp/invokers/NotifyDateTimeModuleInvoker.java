/*
 * Dispatches a bridge call on a NotifyDateTimeModule instance to the method named by the inherited
 * methodInfo. A null or foreign instance is logged and yields null, and every path returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.NotifyDateTimeModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * invoke module
 */
public class NotifyDateTimeModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "NotifyDateTimeModuleInvoker";

    public NotifyDateTimeModuleInvoker(String name) {
        super(NotifyDateTimeModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {

        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof NotifyDateTimeModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        NotifyDateTimeModule notifyDateTimeModule = (NotifyDateTimeModule) instance;

        MethodInfo methodInfo = this.methodInfo;
        if (methodInfo != null) {
            String name = methodInfo.getName();
            // Takes no arguments, so args may be empty for this name.
            if ("notifyDateTimeChange".equals(name)) {
                notifyDateTimeModule.notifyDateTimeChange();
                return null;
            }
            // Needs only the event name string in args[0].
            if ("removeAllEventListeners".equals(name)) {
                notifyDateTimeModule.removeAllEventListeners((String) args[0]);
                return null;
            }
            // Needs the event name, a second string and a Map in args[0] to args[2]. Like an
            // unmatched name, it ends at the final return null.
            if ("addEventListener".equals(name)) {
                notifyDateTimeModule.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }

        return null;
    }

}
