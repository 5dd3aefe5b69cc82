package com.huawei.fastapp;

import org.apache.commons.jexl3.JxltEngine;

/**
 * An attribute's "${...}" expression in a quick card: its value now, and a callback when a data change
 * gives it another value.
 */
public class ExpressionWatcher implements BoundValue {
    /**
     * Gets each new value.
     */
    public interface Callback {
        void run(Object value);
    }

    private final ExpressionEngine3 vm;

    private final String source;

    private final JxltEngine.Expression expression;

    private final Callback callback;

    private Object lastValue;

    public ExpressionWatcher(ExpressionEngine3 vm, String source, JxltEngine.Expression expression,
        Callback callback) {
        this.vm = vm;
        this.source = source;
        this.expression = expression;
        this.callback = callback;
    }

    public String getSource() {
        return source;
    }

    /**
     * The value of the expression against the card's data now.
     */
    public Object getValue() {
        lastValue = vm.evaluate(expression);
        return lastValue;
    }

    @Override
    public Object evaluate() {
        return getValue();
    }

    /**
     * An expression that reads data changes when the data does; a constant never does.
     */
    public boolean isReactive() {
        return !expression.getVariables().isEmpty();
    }

    /**
     * Evaluates again and hands the value to the callback when it differs from the last one.
     */
    public void update() {
        Object value = vm.evaluate(expression);
        if (value == null ? lastValue != null : !value.equals(lastValue)) {
            lastValue = value;
            callback.run(value);
        }
    }
}
