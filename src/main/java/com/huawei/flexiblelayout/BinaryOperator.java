/*
 * Base for expression nodes with two operands. It stores the left and right Evaluables set through
 * OperandHolder and leaves evaluate and getName to subclasses. isValid is true only once both
 * operands are set. Subclasses read both fields without null checks, so a node that isValid
 * rejects throws NullPointerException if it is evaluated.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.parser.expr.ExprException;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

public abstract class BinaryOperator extends AbstractExpression implements OperandHolder {
    protected Evaluable left;
    protected Evaluable right;

    @Override
    public void setRight(Evaluable right) throws ExprException {
        this.right = right;
    }

    @Override
    public void setLeft(Evaluable left) throws ExprException {
        this.left = left;
    }

    @Override
    public boolean isValid() {
        return (this.left == null || this.right == null) ? false : true;
    }

    @Override
    public abstract Object evaluate(ExpressionContext expressionContext) throws ExprException;

    @Override
    public abstract String getName(ExpressionContext expressionContext) throws ExprException;
}
