/*
 * Forwards a bridge call to a QAClipboardModule by matching the bound method's name and casting
 * the argument array to that method's parameters. The target is checked for null and for its type
 * first, and a failed check is logged and returns null. Every branch calls the module for its
 * effect and returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.clipboard.QAClipboardModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class QAClipboardModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "QAClipboardModuleInvoker";

    public QAClipboardModuleInvoker(String name) {
        super(QAClipboardModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof QAClipboardModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        QAClipboardModule clipboardModule = (QAClipboardModule) instance;
        // No field branch exists here, so when only fieldInfo is bound the call ends in the final
        // null.
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("set".equals(methodName)) {
                // Writing takes the text first and the callback second; reading below takes only a
                // callback.
                clipboardModule.set((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("get".equals(methodName)) {
                clipboardModule.get((JSCallback) args[0]);
                return null;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                clipboardModule.removeAllEventListeners((String)args[0]);
                return null;
            }
            if ("addEventListener".equals(methodName)) {
                // The module form of listener registration takes two strings and a Map, unlike the
                // component form, which takes a name and a JSCallback; an args array shorter than
                // three elements throws.
                clipboardModule.addEventListener((String)args[0],(String)args[1],(Map) args[2]);
                return null;
            }
        }
        return null;
    }
}
