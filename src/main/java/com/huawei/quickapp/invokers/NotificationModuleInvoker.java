/*
 * Dispatches a bridge call on a NotificationModule instance to the method named by the inherited
 * methodInfo, after a logged null and type check on the instance. Every branch returns null, and
 * results go back through the JSCallback arguments.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.notification.NotificationModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * invoke module
 */
public class NotificationModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "NotificationModuleInvoker";

    public NotificationModuleInvoker(String name) {
        super(NotificationModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof NotificationModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        NotificationModule notificationModule = (NotificationModule) instance;

        MethodInfo methodInfo = this.methodInfo;
        if (methodInfo != null) {
            String name = methodInfo.getName();
            // show passes args[0] uncast, so any value is accepted there, and the callback must be
            // in args[1].
            if ("show".equals(name)) {
                notificationModule.show(args[0], (JSCallback) args[1]);
                return null;
            }
            if ("cancelDelayedShow".equals(name)) {
                notificationModule.cancelDelayedShow((String) args[0], (JSCallback) args[1]);
                return null;
            }
            // cancelDelayedShow and postDelayedShow both take a string and then a callback, so
            // args must hold at least two entries or indexing fails.
            if ("postDelayedShow".equals(name)) {
                notificationModule.postDelayedShow((String) args[0], (JSCallback) args[1]);
                return null;
            }
            if ("removeAllEventListeners".equals(name)) {
                notificationModule.removeAllEventListeners((String) args[0]);
                return null;
            }
            // Reaches the shared return null after the call; an unknown name also ends there.
            if ("addEventListener".equals(name)) {
                notificationModule.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }
        return null;
    }
}
