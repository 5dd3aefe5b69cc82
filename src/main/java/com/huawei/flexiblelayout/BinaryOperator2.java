package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.parser.expr.ExprException;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

/**
 * A binary operator that evaluates both operands, left first, and calculates its value from the
 * two results.
 */
public abstract class BinaryOperator2 extends BinaryOperator {
    @Override
    public Object evaluate(ExpressionContext expressionContext) throws ExprException {
        Object leftValue = this.left.evaluate(expressionContext);
        Object rightValue = this.right.evaluate(expressionContext);
        return calculate(leftValue, rightValue);
    }

    @Override
    public String getName(ExpressionContext expressionContext) throws ExprException {
        return getOperatorName(expressionContext);
    }

    public abstract Object calculate(Object left, Object right) throws ExprException;

    public abstract String getOperatorName(ExpressionContext context) throws ExprException;
}
