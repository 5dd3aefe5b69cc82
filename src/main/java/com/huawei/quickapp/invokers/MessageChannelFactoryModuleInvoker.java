/*
 * Routes a bridge call on a MessageChannelFactoryModule instance to the matching Java method,
 * chosen by the member name in the inherited fieldInfo or methodInfo. A null or foreign instance
 * is logged and yields null. An unknown name also yields null, and only create returns a value.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.messagechannel.MessageChannelFactoryModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * invoke module
 */
public class MessageChannelFactoryModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "MessageChannelFactoryModuleInvoker";

    /**
     * name is the member to dispatch on, passed with the MessageChannelFactoryModule class to the
     * base constructor.
     */
    public MessageChannelFactoryModuleInvoker(String name) {
        super(MessageChannelFactoryModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof MessageChannelFactoryModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        MessageChannelFactoryModule registerModule = (MessageChannelFactoryModule) instance;

        FieldInfo fieldInfo = this.fieldInfo;
        if (fieldInfo != null) {
            Object param1 = null;
            if (args != null && args.length > 0) {
                param1 = args[0];
            }

            String name = fieldInfo.getName();
            // The exportAsFunc field is answered with null, and any other field name falls through
            // to the method checks below.
            if ("__FIELD__exportAsFunc".equals(name)) {
                return null;
            }
        }

        MethodInfo methodInfo = this.methodInfo;
        if (methodInfo != null) {
            String name = methodInfo.getName();
            // Only create hands its result back to the caller; args[0] is passed uncast, so it
            // must exist but may be of any type.
            if ("create".equals(name)) {
                return registerModule.create(args[0]);
            }
            if ("removeAllEventListeners".equals(name)) {
                registerModule.removeAllEventListeners((String) args[0]);
                return null;
            }
            // Needs three arguments: the event name, a second string and a Map. The call then
            // falls through to the shared return null.
            if ("addEventListener".equals(name)) {
                registerModule.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }
        return null;
    }
}
