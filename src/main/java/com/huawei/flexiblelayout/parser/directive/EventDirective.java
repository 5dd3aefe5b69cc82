/*
 * Attaches event callbacks to the card data its target produces. The constructor copies the top
 * level of the handler JSON and turns each string value into a VarFormula. After the target runs,
 * bindEvents walks that copy. For each formula whose expression is an EventExpression, it adds an
 * event under the same key, backed by an EventHandler that holds the current DataContext.
 */
package com.huawei.flexiblelayout.parser.directive;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.Expression;
import com.huawei.flexiblelayout.EventExpression;
import com.huawei.flexiblelayout.data.DataCombiner;
import com.huawei.flexiblelayout.data.DataContext;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLayoutSpec;
import com.huawei.flexiblelayout.data.InputData;
import com.huawei.flexiblelayout.data.NodeDirective;
import com.huawei.flexiblelayout.data.OutputData2;
import com.huawei.flexiblelayout.data.functions.EventExecutor;
import com.huawei.flexiblelayout.json.JsonCopier;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.expr.ExprException;

import org.json.JSONObject;

public class EventDirective extends NodeDirective implements OutputData2, InputData {
    private static final String TAG = "EventDirective";
    private final JSONObject handlers;

    private DataProcessor target;

    public EventDirective(@NonNull JSONObject handlers) {
        this.handlers = JsonCopier.builder()
                .filter(EventDirective::parseEventValue)
                .recursive(false)
                .build()
                .copy(handlers);
    }

    @Override
    public FLCardData execute(FLayoutSpec.Spec spec, DataContext context) {
        if (target == null) {
            return null;
        }

        // Events are bound only after the target has built the data; a null result leaves nothing
        // to bind to.
        FLCardData result = target.execute(spec, context);
        if (result == null) {
            return null;
        }

        if (handlers != null) {
            bindEvents(result, handlers, context);
        }

        return result;
    }

    @Override
    public DataProcessor mergeTo(@NonNull DataProcessor other) {
        return DataCombiner.combine(this, other);
    }

    @Override
    public void setTarget(DataProcessor target) {
        this.target = target;
    }

    @Override
    public void processed(Object event) {
    }

    private static boolean parseEventValue(
            JsonCopier.JsonTarget target, String key, Object value, JSONObject root) {
        // Strings not already starting with "{{" are wrapped, so abc becomes {{abc}}. A string
        // that fails to compile is kept under its key as null and never binds an event. Only
        // strings return true, since they have been stored here.
        if (value instanceof String) {
            try {
                String valueStr = ((String) value).startsWith("{{")
                        ? (String) value : "{{" + value + "}}";
                VarFormula formula = new VarFormula(valueStr);
                target.put(key, formula);
            } catch (ExprException e) {
                Log.w(TAG, "Failed to create VarFormula.");
                target.put(key, null);
            }
            return true;
        }
        return false;
    }

    public static void bindEvents(
            @NonNull FLCardData result, @NonNull JSONObject copy, DataContext context) {
        // The copy built here is discarded; the walk runs only for its filter, which adds events
        // to result.
        new JsonCopier.Builder2()
                .filter((target, key, value, root) -> bindEvent(result, context, target, key, value, root))
                .build()
                .copy(copy);
    }

    private static boolean bindEvent(
            FLCardData data, DataContext context,
            JsonCopier.JsonTarget target, String key, Object value, JSONObject root) {
        // Formulas whose expression is not an EventExpression, and null entries, return false and
        // add no event.
        if (value instanceof VarFormula) {
            VarFormula formula = (VarFormula) value;
            Expression expression = formula.getExpression();
            if (expression instanceof EventExpression) {
                EventHandler eventHandler = new EventHandler(key, (EventExpression) expression, context);
                data.addEvent(key, EventExecutor.create(eventHandler));
                return true;
            }
        }
        return false;
    }
}
