/*
 * Node read as three children: first and last return children 0 and 2. The middle child, cast to
 * BohrRemoteProxy, supplies an int code. Visiting dispatches to visitTripleNode.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

public class TripleNode extends CompositeNode {
    public TripleNode(BohrNode[] children) {
        super(children);
    }

    @Override
    public <R, E extends BohrException> R visit(BohrNodeVisitor<R, E> visitor) throws E {
        return visitor.visitTripleNode(this);
    }

    public BohrNode first() {
        return getChildAt(0);
    }

    public int getLiteralValue() {
        return ((BohrRemoteProxy) getChildAt(1)).getCode();
    }

    public BohrNode last() {
        return getChildAt(2);
    }
}
