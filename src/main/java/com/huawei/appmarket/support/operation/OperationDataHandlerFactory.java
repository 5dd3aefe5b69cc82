package com.huawei.appmarket.support.operation;

import com.huawei.appmarket.support.operation.event.OperationEventBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered operation event handlers, one instance of each class.
 */
public final class OperationDataHandlerFactory {
    private static final Map<Class<? extends OperationEventBase>, OperationEventBase> HANDLERS =
            new ConcurrentHashMap<>();

    private OperationDataHandlerFactory() {
    }

    /**
     * Makes the handler class known; a class that cannot be made is left unregistered.
     */
    public static void registerHandler(Class<? extends OperationEventBase> handlerClass) {
        if (handlerClass == null || HANDLERS.containsKey(handlerClass)) {
            return;
        }
        try {
            HANDLERS.put(handlerClass, handlerClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // not registered
        }
    }

    /**
     * @return the handler, or null when its class was never registered
     */
    public static OperationEventBase getHandler(Class<? extends OperationEventBase> handlerClass) {
        return handlerClass == null ? null : HANDLERS.get(handlerClass);
    }
}
