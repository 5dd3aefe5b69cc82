/*
 * Resolves a name at evaluation time in three steps. It first checks the context's data map, then
 * a function found by FunctionResolver, then a service of that name from the context. A null data
 * value falls through, so a name bound to null in the data can still resolve to a function or
 * service. Any exception on the way is wrapped in an ExprException that names the variable.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.parser.expr.ExprException;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

public class VariableExpression extends AbstractExpression {
    private final String variableName;

    public VariableExpression(String variableName) {
        this.variableName = variableName;
    }

    @Override
    public Object evaluate(ExpressionContext expressionContext) throws ExprException {
        try {
            Object value = expressionContext.getData().get(this.variableName);
            if (value != null) {
                return value;
            }
            // Reached only when the data lookup gave null; a found function is returned as the
            // value itself, not invoked.
            ExpressionFunction function = FunctionResolver.resolve(expressionContext, this.variableName);
            if (function != null) {
                return function;
            }
            return expressionContext.getService(this.variableName);
        } catch (Exception e) {
            // The caught exception is kept as the cause, so its stack trace is preserved.
            throw new ExprException("Failed to get value of '" + this.variableName + "'.", e);
        }
    }

    @Override
    public String getName(ExpressionContext expressionContext) throws ExprException {
        return this.variableName;
    }

    @Override
    public boolean isValid() {
        String name = this.variableName;
        // Null and empty names are rejected, but a blank name such as " " passes.
        return name != null && !name.isEmpty();
    }
}
