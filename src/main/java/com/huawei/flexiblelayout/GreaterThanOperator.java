/*
 * Evaluates left > right as a Boolean. Both operands are evaluated, left first, before their types
 * are checked. Any value that isn't a Number, null included, raises ExprException instead of
 * yielding false.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.parser.expr.ExprException;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

public class GreaterThanOperator extends BinaryOperator {
    @Override
    public Object evaluate(ExpressionContext expressionContext) throws ExprException {
        Object evaluate = this.left.evaluate(expressionContext);
        Object evaluate2 = this.right.evaluate(expressionContext);
        if ((evaluate instanceof Number) && (evaluate2 instanceof Number)) {
            // Example: 5 and 2 give a positive compare result, so the result is TRUE; 2 and 2 give
            // 0, so FALSE.
            return Boolean.valueOf(NumberUtils.compare((Number) evaluate, (Number) evaluate2) > 0);
        }
        throw new ExprException("Expected Number to the left and right of '>' operator.");
    }

    @Override
    public String getName(ExpressionContext expressionContext) throws ExprException {
        return "greater";
    }
}
