/*
 * Returns TRUE when the two operand values differ under Objects.equals, which treats two nulls as
 * equal. Unlike the ordering operators it accepts any types and never throws on a type mismatch.
 * For example, Integer 1 and Long 1 count as not equal.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.parser.expr.ExprException;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

import java.util.Objects;

public class NotEqualsOperator extends BinaryOperator {
    @Override
    public Object evaluate(ExpressionContext expressionContext) throws ExprException {
        return Boolean.valueOf(!Objects.equals(this.left.evaluate(expressionContext), this.right.evaluate(expressionContext)));
    }

    @Override
    public String getName(ExpressionContext expressionContext) throws ExprException {
        return "not equals";
    }
}
