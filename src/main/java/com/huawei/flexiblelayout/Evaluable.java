package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.parser.expr.ExprException;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

/**
 * A node of a parsed expression.
 */
public interface Evaluable {
    Object evaluate(ExpressionContext expressionContext) throws ExprException;

    String getName(ExpressionContext expressionContext) throws ExprException;

    /**
     * Whether the node is complete enough to be evaluated.
     */
    boolean isValid();
}
