/*
 * Forwards a bridge call to a QASendMessageModule by matching the bound method's name and casting
 * args to that method's parameters. The target must be non-null and of the expected type, or the
 * call is logged and returns null. Each matched method runs for its effect and null is returned.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.message.QASendMessageModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class QASendMessageModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "QASendMessageModuleInvoker";

    public QASendMessageModuleInvoker(String name) {
        super(QASendMessageModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof QASendMessageModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        QASendMessageModule sendMessageModule = (QASendMessageModule) instance;
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("send".equals(methodName)) {
                // The payload in args[0] is passed uncast, as it is for readSafely below; only the
                // JSCallback in args[1] is cast here.
                sendMessageModule.send(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("readSafely".equals(methodName)) {
                sendMessageModule.readSafely(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                // Removes listeners by the single string in args[0].
                sendMessageModule.removeAllEventListeners((String)args[0]);
                return null;
            }
            if ("addEventListener".equals(methodName)) {
                // Three elements are required: two strings and then a Map; a shorter array throws
                // ArrayIndexOutOfBoundsException.
                sendMessageModule.addEventListener((String)args[0],(String)args[1],(Map) args[2]);
                return null;
            }
        }
        return null;
    }
}
