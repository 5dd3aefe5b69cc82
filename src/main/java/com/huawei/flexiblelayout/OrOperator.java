/*
 * Logical or over truthiness, always returning a Boolean. The left operand is evaluated first.
 * Because Java's || short-circuits, the right operand is evaluated only when the left is falsy.
 * For example, "" or 5 gives TRUE.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.parser.expr.ExprException;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

public class OrOperator extends BinaryOperator {
    @Override
    public Object evaluate(ExpressionContext expressionContext) throws ExprException {
        return Boolean.valueOf(TruthinessUtils.isTruthy(this.left.evaluate(expressionContext)) || TruthinessUtils.isTruthy(this.right.evaluate(expressionContext)));
    }

    @Override
    public String getName(ExpressionContext expressionContext) throws ExprException {
        return "or";
    }
}
