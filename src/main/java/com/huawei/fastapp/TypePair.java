/*
 * Node whose first two children are read as a pair and printed as "(first : second)", and whose
 * accept calls the visitor's TypePair overload.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

public class TypePair extends Node {
    public TypePair(Expression[] children) {
        super(children);
    }

    @Override
    public <R, E extends BohrException> R accept(QueryVisitor<R, E> visitor) throws E {
        return visitor.visit(this);
    }

    public Expression getFirst() {
        return getChild(0);
    }

    public Expression getSecond() {
        return getChild(1);
    }

    @Override
    public String toString() {
        return "(" + getFirst() + " : " + getSecond() + ")";
    }
}
