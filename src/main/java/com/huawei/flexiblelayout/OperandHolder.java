/*
 * An Evaluable that takes a left and a right operand; either setter may throw ExprException to
 * refuse an operand.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.parser.expr.ExprException;

public interface OperandHolder extends Evaluable {
    void setLeft(Evaluable left) throws ExprException;

    void setRight(Evaluable right) throws ExprException;
}
