package com.huawei.fastapp;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the handler a quick card gave an action for one of its outcomes: the result maps an outcome
 * ("success", "fail" ...) to an expression, run by the card's view model with the outcome's data as
 * $event.
 */
public class ActionInvoker {
    private final FastSDKInstance instance;

    private final Map<String, Object> handlers;

    public ActionInvoker(FastSDKInstance instance, Map<String, Object> handlers) {
        this.instance = instance;
        this.handlers = handlers;
    }

    /**
     * False when the outcome has no handler or the card has no view model.
     */
    public boolean invoke(Result.Payload payload) {
        if (payload == null || handlers == null || instance == null) {
            return false;
        }
        Object handler = handlers.get(payload.getMethod());
        ExpressionEngine3 vm = instance.getQuickCardRenderer();
        if (!(handler instanceof String) || vm == null) {
            return false;
        }
        Object[] arguments = payload.getArguments();
        Object data = arguments != null && arguments.length > 0 ? arguments[0] : null;
        Map<String, Object> event = new HashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                event.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        vm.getJexlContext().set("$event", event);
        vm.executeExpression((String) handler);
        return true;
    }
}
