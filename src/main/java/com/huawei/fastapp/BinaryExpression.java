/*
 * Composite syntax node whose visit dispatches to the visitor's binary-expression method;
 * getLiteralValue casts child 0 to BohrLiteral, so any other node type there throws
 * ClassCastException.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

public class BinaryExpression extends CompositeNode {
    public BinaryExpression(BohrNode[] nodes) {
        super(nodes);
    }

    @Override
    public <R, E extends BohrException> R visit(BohrNodeVisitor<R, E> visitor) throws E {
        return visitor.visitBinaryExpression(this);
    }

    public BohrNode getSecondChild() {
        return getChildAt(1);
    }

    public int getLiteralValue() {
        BohrLiteral literal = (BohrLiteral) this.getChildAt(0);
        return literal.getCode();
    }
}
