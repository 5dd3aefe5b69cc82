/*
 * Callback bound to one event key. Each call evaluates the event expression against the
 * DataContext captured at binding time, then invokes the resulting Invocable with that context and
 * the event object.
 */
package com.huawei.flexiblelayout.parser.directive;

import com.huawei.flexiblelayout.Invocable;
import com.huawei.flexiblelayout.EventExpression;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.functions.EventCallback;
import com.huawei.flexiblelayout.data.functions.EventExecutor;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.expr.ExprException;

class EventHandler implements EventCallback {
    private static final String TAG = "EventHandler";

    private final String eventName;
    private final EventExpression expression;
    private final DataContext context;

    public EventHandler(String eventName, EventExpression expression, DataContext context) {
        this.eventName = eventName;
        this.expression = expression;
        this.context = context;
    }

    @Override
    public Object call(Object... args) {
        Object event = null;
        // Only a first argument that is an EventExecutor.Event is forwarded; with no arguments the
        // invocable still runs, with a null event.
        if (args != null && args.length > 0 && args[0] instanceof EventExecutor.Event) {
            event = args[0];
        }

        // Evaluation errors, a result that is not Invocable, and exceptions thrown by the
        // invocation are all logged and return null instead of propagating.
        Object action;
        try {
            action = expression.evaluate(context);
        } catch (ExprException e) {
            Log.e(TAG, "Failed to callback then event: " + eventName, e);
            return null;
        }

        if (!(action instanceof Invocable)) {
            Log.e(TAG, "Failed to callback, invalid method, event: " + eventName);
            return null;
        }

        Invocable invocable = (Invocable) action;

        try {
            return invocable.invoke(context, event);
        } catch (Exception e) {
            Log.e(TAG, "Failed to callback, Exception when invoking, event: " + eventName, e);
            return null;
        }
    }
}
