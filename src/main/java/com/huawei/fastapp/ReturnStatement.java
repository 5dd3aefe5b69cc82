/*
 * Syntax-tree node for a return statement. visit dispatches to the visitor's visitReturnStatement,
 * the returned expression is child 0, and toString prints it after "return".
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

public class ReturnStatement extends CompositeNode {

    public ReturnStatement(final BohrNode[] children) {
        super(children);
    }

    @Override
    public <R, E extends BohrException> R visit(final BohrNodeVisitor<R, E> visitor) throws E {
        return visitor.visitReturnStatement(this);
    }

    public BohrNode getFirstOperand() {
        return getChildAt(0);
    }

    @Override
    public String toString() {
        return "return " + getFirstOperand();
    }
}
