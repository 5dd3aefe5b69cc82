/*
 * Evaluates the '%' operator of the expression language: both operands must be Numbers, and
 * NumberOps.modulo computes the remainder.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.parser.expr.ExprException;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

/**
 * modulo operator (%)
 */
public class ModuloOperator extends BinaryOperator2 {
    @Override
    public Object calculate(Object left, Object right)
            throws ExprException {
        if (!(left instanceof Number) || !(right instanceof Number)) {
            throw new ExprException("Expected Number to the left and right of '%'.");
        }
        try {
            // An ArithmeticException from NumberOps.modulo becomes an ExprException with the same
            // message, so callers only handle ExprException.
            return NumberOps.modulo((Number) left, (Number) right);
        } catch (ArithmeticException e) {
            throw new ExprException(e.getMessage());
        }
    }

    @Override
    public String getOperatorName(ExpressionContext context)
            throws ExprException {
        return "modulo";
    }
}
