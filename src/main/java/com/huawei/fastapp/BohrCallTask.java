/*
 * Leaf node wrapping a token: visit dispatches to the visitor's visitBohrCallTask, and getHeaders
 * reads the inherited node's DoubleValue.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

public class BohrCallTask extends AstLeaf {
    public BohrCallTask(Token2 token) {
        super(token);
    }

    @Override
    public <R, E extends BohrException> R visit(BohrNodeVisitor<R, E> visitor) throws E {
        return visitor.visitBohrCallTask(this);
    }

    public DoubleValue getHeaders() {
        return node.getDoubleValue();
    }
}
