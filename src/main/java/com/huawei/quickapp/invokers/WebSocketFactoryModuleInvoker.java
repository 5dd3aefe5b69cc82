/*
 * Forwards bridge calls to a WebSocketFactoryModule, selecting create, removeAllEventListeners or
 * addEventListener by the inherited methodInfo name. create receives args[0] uncast plus a
 * JSCallback, and its result is returned to the caller. The other two calls and any unmatched name
 * return null. A null or wrongly typed target is logged under the class tag and also yields null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.websocket.WebSocketFactoryModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class WebSocketFactoryModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "WebSocketFactoryModuleInvoker";

    public WebSocketFactoryModuleInvoker(String typeName) {
        super(WebSocketFactoryModule.class, typeName);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if (!(target instanceof WebSocketFactoryModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }

        WebSocketFactoryModule instance = (WebSocketFactoryModule) target;

        if (methodInfo != null) {
            String name = methodInfo.getName();
            if ("create".equals(name)) {
                return instance.create(args[0], (JSCallback) args[1]);
            }
            else if ("removeAllEventListeners".equals(name)) {
                instance.removeAllEventListeners((String) args[0]);
            }
            else if ("addEventListener".equals(name)) {
                // Three arguments are required here, cast to String, String and Map in that order.
                instance.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }

        return null;
    }
}
