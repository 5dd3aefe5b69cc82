package com.huawei.fastapp;

import org.apache.commons.jexl3.JxltEngine;

/**
 * A style's "${...}" expression in a quick card: the listener gets its value again whenever a data
 * change gives it another one.
 */
public class ReactiveExpression implements BoundValue {
    /**
     * Gets each new value.
     */
    public interface ValueListener {
        void run(Object value);
    }

    private final ExpressionEngine3 vm;

    private final String source;

    private final JxltEngine.Expression expression;

    private final ValueListener listener;

    private Object lastValue;

    public ReactiveExpression(ExpressionEngine3 vm, String source, JxltEngine.Expression expression,
        ValueListener listener) {
        this.vm = vm;
        this.source = source;
        this.expression = expression;
        this.listener = listener;
    }

    /**
     * An expression that reads data changes when the data does; a constant never does.
     */
    public boolean isReactive() {
        return !expression.getVariables().isEmpty();
    }

    /**
     * An expression on a repeat item ($item, $idx) has a value for each item.
     */
    public boolean isDynamic() {
        return vm.isDynamicExpression(source);
    }

    @Override
    public Object evaluate() {
        return vm.evaluate(expression);
    }

    public void update() {
        Object value = vm.evaluate(expression);
        if (value == null ? lastValue != null : !value.equals(lastValue)) {
            lastValue = value;
            listener.run(value);
        }
    }
}
