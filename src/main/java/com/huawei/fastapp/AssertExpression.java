/*
 * Syntax-tree node for an assert: its first child is the condition, visitors dispatch to
 * visitAssertExpression, and toString prints "assert " plus the condition.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

public class AssertExpression extends CompositeNode {

    public AssertExpression(BohrNode[] children) {
        super(children);
    }

    @Override
    public <R, E extends BohrException> R visit(BohrNodeVisitor<R, E> visitor) throws E {
        return visitor.visitAssertExpression(this);
    }

    public BohrNode getCondition() {
        return this.getChildAt(0);
    }

    @Override
    public String toString() {
        return "assert " + this.getCondition();
    }
}
