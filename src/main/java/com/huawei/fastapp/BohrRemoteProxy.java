/*
 * A syntax tree leaf built from a token that rejects every visitor with an unsupported-operation
 * exception; getCode returns the inherited node's integer value.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;
import com.huawei.bohr.api.exception.SystemException;

public class BohrRemoteProxy extends AstLeaf {
    public BohrRemoteProxy(Token2 token) {
        super(token);
    }

    @Override
    public <R, E extends BohrException> R visit(BohrNodeVisitor<R, E> bohrNodeVisitor) throws E {
        throw SystemException.unsupportedOperation();
    }

    public int getCode() {
        return node.intValue();
    }
}
